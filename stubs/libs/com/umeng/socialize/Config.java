/*
 * Stand-in for com.umeng.socialize.Config (Umeng share SDK, not served by a registry): the
 * progress dialog the app hands the share SDK. The stand-in never shows it.
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
