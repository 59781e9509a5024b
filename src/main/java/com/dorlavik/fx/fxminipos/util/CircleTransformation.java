/*
 * Hands each bitmap Picasso loads to CommonUtil.createCircleImage, and the constant key identifies
 * this transformation in Picasso's cache keys.
 */
package com.dorlavik.fx.fxminipos.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {
    @Override
    public Bitmap transform(final Bitmap source) {
        return CommonUtil.createCircleImage(source);
    }

    @Override
    public String key() {
        return "circle()";
    }
}
