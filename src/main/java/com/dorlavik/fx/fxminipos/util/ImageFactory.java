/*
 * Bitmap helpers for picture files. ratio decodes or scales an image to fit a box, and
 * compressAndGenImage lowers JPEG quality to meet a size limit. The other methods write JPEG files
 * through the shared write helper. All methods are static, keep no state, and do not recycle any
 * bitmap passed in or returned.
 */
package com.dorlavik.fx.fxminipos.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放、压缩与保存
 */
public class ImageFactory {

    /**
     * Decodes the file sampled down to about w x h, then scales it to fit inside w x h.
     */
    public static Bitmap ratio(String path, float w, float h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the image size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the halved image still covers the box, so the decoded image
        // stays at least w x h. Example: for 4000 x 3000 into 800 x 600, sample 2 gives 2000 x
        // 1500 and 4 gives 1000 x 750; 8 would give 500 x 375, so the sample is 4. When the file
        // cannot be read, the loop ends at 1 and the decode returns null.
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : ratio(bitmap, w, h);
    }

    /**
     * Scales the bitmap down, keeping its aspect, so it fits inside w x h; a smaller one is
     * returned as it is.
     */
    public static Bitmap ratio(Bitmap image, float w, float h) {
        // The smaller ratio wins so both sides fit: 1000 x 750 into 800 x 600 gives min(0.8, 0.8)
        // = 0.8, so 800 x 600. A scale of 1 or more means the image already fits, and the same
        // object is returned.
        float scale = Math.min(w / image.getWidth(), h / image.getHeight());
        if (scale >= 1) {
            return image;
        }
        // Math.max keeps each side at least 1 pixel, because createScaledBitmap throws
        // IllegalArgumentException for a size of 0.
        return Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), true);
    }

    /**
     * Writes the bitmap as JPEG, lowering the quality until it is at most maxSize KB.
     */
    public static void compressAndGenImage(Bitmap image, String outPath, int maxSize) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, os);
        // Quality steps 100, 90, ... down to 10 and stops there even if the result is still over
        // maxSize. os.size() / 1024 truncates, so a 1500-byte result counts as 1 KB.
        while (os.size() / 1024 > maxSize && quality > 10) {
            os.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        FileOutputStream fos = new FileOutputStream(outPath);
        try {
            os.writeTo(fos);
        } finally {
            fos.close();
        }
    }

    public static void storeImage(Bitmap bitmap, String path) throws FileNotFoundException {
        write(bitmap, path, 100);
    }

    /**
     * Scales the file down to maxWidth wide and writes it back in place as JPEG of the quality.
     */
    public static void compressImage(String path, int maxWidth, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        if (bitmap.getWidth() > maxWidth) {
            // The height keeps the aspect ratio with integer math: 3000 x 2000 at maxWidth 1000
            // gives 2000 * 1000 / 3000 = 666.
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth,
                    Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
        }
        try {
            write(bitmap, path, quality);
        } catch (FileNotFoundException e) {
            // A file that cannot be opened is only logged, and the method returns normally.
            Log.d("compressImage:" + e.getMessage());
        }
    }

    /**
     * Writes the bitmap as JPEG to outPath; the bitmap is left for the caller to use.
     */
    public static void compressImage(Bitmap image, String outPath) {
        try {
            write(image, outPath, 80);
        } catch (FileNotFoundException e) {
            Log.d("compressImage:" + e.getMessage());
        }
    }

    private static void write(Bitmap bitmap, String path, int quality) throws FileNotFoundException {
        // Opening the stream truncates any existing file at path before the bitmap is written.
        FileOutputStream fos = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        try {
            fos.close();
        } catch (IOException e) {
        }
    }
}
