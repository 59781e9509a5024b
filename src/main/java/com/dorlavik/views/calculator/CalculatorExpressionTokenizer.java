/*
 * Converts expressions between the ASCII '-' that the builder and evaluator parse and the U+2212
 * minus shown on screen. The mapping is char for char, so lengths and indexes agree in both forms.
 */
package com.dorlavik.views.calculator;

import android.content.Context;

/**
 * 表达式在"标准形式"（数字、'.'、'+'、'-'）与"显示形式"（减号显示为'−'）之间转换。
 * 小数点不做本地化，金额文本可直接按BigDecimal解析。
 */
public class CalculatorExpressionTokenizer {
    private static final String MINUS = "-";
    private static final String MINUS_LOCALIZED = "\u2212";

    public CalculatorExpressionTokenizer(Context context) {
    }

    public String getNormalizedExpression(String expr) {
        return expr.replace(MINUS_LOCALIZED, MINUS);
    }

    public String getLocalizedExpression(String expr) {
        return expr.replace(MINUS, MINUS_LOCALIZED);
    }
}
