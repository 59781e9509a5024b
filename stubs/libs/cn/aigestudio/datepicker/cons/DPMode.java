/*
 * Stands in for cn.aigestudio.datepicker.cons.DPMode (a date-picker library no registry serves):
 * the picking mode of DatePicker, as this project uses it.
 */
package cn.aigestudio.datepicker.cons;

/**
 * The library also defines SINGLE and NONE; this stub has only MULTIPLE.
 */
public enum DPMode {
    /** Several dates are picked, then confirmed together. */
    MULTIPLE
}
