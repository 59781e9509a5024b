/*
 * The Editable behind the calculator's input, which every edit passes through replace. Edits that
 * are not a pure append at the end go through unchanged but mark the text as edited. A single
 * character appended at the end is checked against the normalized expression and the number after
 * its last operator. It may be dropped, may replace trailing operators, or may replace the whole
 * text. Whatever is inserted is localized first, so '-' is stored as the displayed minus.
 */
package com.dorlavik.views.calculator;

import android.text.SpannableStringBuilder;

/**
 * 计算器输入框的Editable：在末尾输入时，去掉第二个小数点和超过两位的小数，
 * 连续的运算符以最后一个为准；结果显示后（未编辑）再输入数字则重新开始。
 */
public class CalculatorExpressionBuilder extends SpannableStringBuilder {
    private final CalculatorExpressionTokenizer mTokenizer;
    /**
     * False while the text is a result nobody has edited since. The first typed digit then
     * replaces everything. Any replace sets it true.
     */
    private boolean mIsEdited;

    public CalculatorExpressionBuilder(CharSequence text, CalculatorExpressionTokenizer tokenizer, boolean isEdited) {
        super(text);
        mTokenizer = tokenizer;
        mIsEdited = isEdited;
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        // Insertions in the middle and any deletion, where start is less than end, skip every rule
        // below.
        if (start != length() || end != length()) {
            mIsEdited = true;
            return super.replace(start, end, tb, tbstart, tbend);
        }

        // A paste of more than one character skips the checks, but it is still localized below.
        String appendExpr = mTokenizer.getNormalizedExpression(tb.subSequence(tbstart, tbend).toString());
        if (appendExpr.length() == 1) {
            String expr = mTokenizer.getNormalizedExpression(toString());
            // The number being typed is what follows the last operator.
            int numberStart = Math.max(expr.lastIndexOf('+'), expr.lastIndexOf('-')) + 1;
            String number = expr.substring(numberStart);
            char c = appendExpr.charAt(0);
            if (c == '.') {
                if (number.indexOf('.') >= 0) {
                    appendExpr = "";
                }
            } else if (c == '+' || c == '-') {
                // A second operator replaces the one before it; an expression can't start with '+'.
                while (start > 0 && "+-".indexOf(expr.charAt(start - 1)) >= 0) {
                    start--;
                }
                // A leading '-' is kept for a negative first term. A leading '+' is dropped.
                if (start == 0 && c == '+') {
                    appendExpr = "";
                }
            } else if (Character.isDigit(c)) {
                if (!mIsEdited) {
                    // With start at 0 and end at the length, the digit replaces the shown result.
                    start = 0;
                } else if (number.indexOf('.') >= 0 && number.length() - number.indexOf('.') > 2) {
                    appendExpr = "";
                }
            }
        }

        mIsEdited = true;
        appendExpr = mTokenizer.getLocalizedExpression(appendExpr);
        return super.replace(start, end, appendExpr, 0, appendExpr.length());
    }
}
