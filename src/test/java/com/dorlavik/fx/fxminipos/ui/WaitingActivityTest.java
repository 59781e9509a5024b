/*
 * Checks that WaitingActivity shows its under-construction title and a fragment tagged waiting
 * whose view is a TextView carrying the placeholder message.
 */
package com.dorlavik.fx.fxminipos.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The under-construction screen. */
@RunWith(RobolectricTestRunner.class)
public class WaitingActivityTest {

    @BeforeClass
    public static void host() {
        AppHost.gateway();
    }

    @Test
    public void showsThePlaceholder() {
        Activity waiting = AppHost.start(WaitingActivity.class, new Intent());
        assertEquals("系统建设", ((TextView) waiting.findViewById(R.id.topbar_txt_title)).getText().toString());
        // The fragment's whole view is cast to TextView, so the fragment must return a bare
        // TextView and not a layout.
        assertEquals("系统建设中，敬请期待", ((TextView) waiting.getFragmentManager().findFragmentByTag("waiting").getView()).getText().toString());
    }
}
