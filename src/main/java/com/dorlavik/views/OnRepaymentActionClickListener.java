/*
 * Reports which action view was clicked within which RepaymentCardView.
 */
package com.dorlavik.views;

import android.view.View;

public interface OnRepaymentActionClickListener {
    public void onClick(RepaymentCardView view, View action);
}
