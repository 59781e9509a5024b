/*
 * Static helpers for getting a picture from the user. selectImage opens the gallery picker,
 * getPath maps a returned uri to a file path, and the crop methods start the system crop on a
 * picked image, writing the result to a file or returning the bitmap. Every start goes through the
 * start helper, which launches from the fragment when one is given, so the result arrives in that
 * fragment's onActivityResult; otherwise it launches from the activity. Paths are in the folder
 * from CommonUtil.getImageCacheDir.
 */
package com.dorlavik.fx.fxminipos.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.Random;

/**
 * 选图、裁剪及图片文件路径
 */
public class PhotoUtil {

    /**
     * One generator, created once and shared by every call.
     */
    private static final Random RANDOM = new Random();

    /**
     * A new JPEG path in the image cache folder.
     */
    public static String getPicNameRandom(Context cnt) {
        // Gives names such as IMG_<millis>_42.jpg; the random part separates names made in the
        // same millisecond.
        return new File(CommonUtil.getImageCacheDir(cnt),
                "IMG_" + System.currentTimeMillis() + "_" + RANDOM.nextInt(10000) + ".jpg").getAbsolutePath();
    }

    /**
     * 头像文件，路径固定
     */
    public static String getHeadFilePath(Context cnt) {
        // The name is fixed, so each new head crop overwrites the last one.
        return new File(CommonUtil.getImageCacheDir(cnt), "head.jpg").getAbsolutePath();
    }

    /**
     * True where the gallery itself crops a picked image and returns the bitmap inline; from
     * KitKat on, the picker returns only a content uri.
     */
    public static boolean isCustomGallery(Context cnt) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static void selectImage(Activity activity, Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, fragment, intent, requestCode);
    }

    /**
     * The file path of a file or media content uri; the uri's own path when none is found.
     */
    public static String getPath(Context cnt, Uri uri) {
        // Only content uris are queried. File uris and others go straight to uri.getPath(), as
        // does a content uri with no DATA value, which gives the uri's path segment rather than a
        // file path.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = cnt.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    // Closed in finally, so it is also closed on the early return.
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /**
     * Starts the system crop on source, maxWidth x maxHeight. With returnData the bitmap comes
     * back inline as "data", otherwise it is written to out. Throws ActivityNotFoundException
     * where no crop activity exists.
     */
    public static void cropPhotoPicture(Activity activity, Fragment fragment, Uri source, File out,
                                        int requestCode, boolean returnData, int maxWidth, int maxHeight) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // The aspect values equal the output size, so the crop frame has the ratio maxWidth :
        // maxHeight; 128 x 128 gives a square.
        intent.putExtra("aspectX", maxWidth);
        intent.putExtra("aspectY", maxHeight);
        intent.putExtra("outputX", maxWidth);
        intent.putExtra("outputY", maxHeight);
        intent.putExtra("scale", true);
        // Inline data travels inside the result Intent, whose size is limited, which suits small
        // outputs such as the 128 x 128 head.
        intent.putExtra("return-data", returnData);
        if (!returnData) {
            // The crop activity writes a JPEG to out, so out's folder must exist.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }
        start(activity, fragment, intent, requestCode);
    }

    /**
     * Crops the head picture square, 128 x 128, into the head file.
     */
    public static void cropAccountPicture(Activity activity, Fragment fragment, Uri source, int requestCode, boolean returnData) {
        // activity supplies the path even when a fragment is given, so it must be non-null here.
        cropPhotoPicture(activity, fragment, source, new File(getHeadFilePath(activity)), requestCode, returnData, 128, 128);
    }

    private static void start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        // activity is used only when fragment is null, and it must then be non-null.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
