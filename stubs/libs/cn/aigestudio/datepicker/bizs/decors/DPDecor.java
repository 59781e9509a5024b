/*
 * Stands in for cn.aigestudio.datepicker.bizs.decors.DPDecor (a date-picker library no registry
 * serves): draws a mark in the top-right corner of the day cells listed in
 * DPCManager.setDecorTR.
 */
package cn.aigestudio.datepicker.bizs.decors;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DPDecor {
    /**
     * @param rect the top-right quarter of the day cell
     * @param data the day, as "yyyy-M-d"
     */
    public void drawDecorTR(Canvas canvas, Rect rect, Paint paint, String data) {
    }
}
