/*
 * Sums a chain of signed decimal terms with BigDecimal, so amounts such as 0.1 + 0.2 add exactly.
 * The text is normalized through the tokenizer and trailing operators are dropped. It is then
 * split before each sign, and each term is parsed and added. The callback always gets the original
 * text, with either the plain result and INVALID_RES_ID or an empty result and
 * R.string.amount_error.
 */
package com.dorlavik.views.calculator;

import com.dorlavik.fx.fxminipos.R;

import java.math.BigDecimal;

/**
 * 计算金额加减表达式，如"12.5+3-0.5"，结果为元（如"15"）。
 */
public class CalculatorExpressionEvaluator {
    /**
     * Tells the callback there is no error message to show.
     */
    private static final int INVALID_RES_ID = -1;
    private final CalculatorExpressionTokenizer mTokenizer;

    public interface EvaluateCallback {
        void onEvaluate(String expr, String result, int errorResourceId);
    }

    public CalculatorExpressionEvaluator(CalculatorExpressionTokenizer tokenizer) {
        mTokenizer = tokenizer;
    }

    /**
     * An empty expression gives an empty result; an expression ending in an operator is evaluated
     * without it. A malformed one reports R.string.amount_error with an empty result.
     */
    public void evaluate(CharSequence expr, EvaluateCallback callback) {
        String text = expr.toString();
        String normalized = mTokenizer.getNormalizedExpression(text);
        // For example, "12+3−" normalizes to "12+3-" and is cut to "12+3", giving "15".
        while (normalized.length() > 0 && "+-".indexOf(normalized.charAt(normalized.length() - 1)) >= 0) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        if (normalized.length() == 0) {
            callback.onEvaluate(text, "", INVALID_RES_ID);
            return;
        }
        try {
            BigDecimal sum = BigDecimal.ZERO;
            int start = 0;
            // i starts at 1 so a leading '-' stays part of the first term. "12.5+3-0.5" splits
            // into "12.5", "+3" and "-0.5", and sums to 15.0.
            for (int i = 1; i <= normalized.length(); i++) {
                if (i == normalized.length() || "+-".indexOf(normalized.charAt(i)) >= 0) {
                    // A term is an optional sign followed by a plain number, e.g. "-0.5".
                    String term = normalized.substring(start, i);
                    if (term.startsWith("+")) {
                        term = term.substring(1);
                    }
                    // A term that is empty or malformed throws NumberFormatException. For example,
                    // "1+-2" yields the term "+", which becomes "" after the sign is cut.
                    sum = sum.add(new BigDecimal(term));
                    start = i;
                }
            }
            // stripTrailingZeros turns 15.0 into 15, and toPlainString keeps 100 from showing as
            // 1E+2.
            callback.onEvaluate(text, sum.stripTrailingZeros().toPlainString(), INVALID_RES_ID);
        } catch (NumberFormatException e) {
            callback.onEvaluate(text, "", R.string.amount_error);
        }
    }
}
