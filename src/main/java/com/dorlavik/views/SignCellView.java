/*
 * GridCellView subclass with only the four standard view constructors, each passing straight to
 * the parent. Its layout, attributes and data setters therefore all come from GridCellView.
 */
package com.dorlavik.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 签购单的一行：标题来自XML(gridTitle)，内容由setContent设置。与GridCellView是同一种条目。
 */
public class SignCellView extends GridCellView {

    public SignCellView(Context context) {
        super(context);
    }

    public SignCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SignCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
