package com.landicorp.testframe;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stands in for the card-reader maker's test-frame log panel (not shipped with the tree): a
 * scrolling text view that lines are appended to.
 */
public class LogView extends TextView {
    public LogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(new ScrollingMovementMethod());
    }

    public void appendLine(String line) {
        append(line + "\n");
    }
}
