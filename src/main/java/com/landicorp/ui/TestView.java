/*
 * A ScrollView subclass whose constructor only passes the context to ScrollView.
 */
package com.landicorp.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class TestView extends ScrollView {

    FrameLayout frameLayout;
    public TestView(Context context) {
        super(context);
    }

}
