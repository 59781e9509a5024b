/*
 * Replaces Toast.makeText under Robolectric so that the returned toast carries the platform's text
 * toast view, which means code that reads or restyles getView() finds a view instead of null.
 */
package com.dorlavik.fx.fxminipos;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's text toast as the app (targetSdkVersion 23) gets it on a device: Toast.makeText
 * gives the framework's toast view, which PanToast restyles. Robolectric's own makeText leaves the
 * view out. Registered in robolectric.properties.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Building through ShadowToast keeps Robolectric's own toast handling; only the view is
        // added afterwards.
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
