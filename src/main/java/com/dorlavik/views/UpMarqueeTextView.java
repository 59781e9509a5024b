/*
 * Adds nothing to MarqueeTextView: its three constructors pass straight through, so it behaves
 * exactly as its parent does.
 */
package com.dorlavik.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页公告滚动条，与MarqueeTextView相同。
 */
public class UpMarqueeTextView extends MarqueeTextView {

    public UpMarqueeTextView(Context context) {
        super(context);
    }

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
