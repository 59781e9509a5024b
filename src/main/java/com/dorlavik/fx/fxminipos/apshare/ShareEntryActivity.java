/*
 * Empty subclass of the Umeng share callback activity; all its behaviour comes from
 * ShareCallbackActivity.
 */
package com.dorlavik.fx.fxminipos.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public  class ShareEntryActivity extends ShareCallbackActivity {
}
