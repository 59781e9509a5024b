/*
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK, not served by a registry): an
 * image to share, from a resource or a bitmap. Nothing is shared, so it keeps nothing.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public void setThumb(UMImage thumb) {
    }
}
