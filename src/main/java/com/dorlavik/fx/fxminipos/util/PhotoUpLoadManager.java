/*
 * Captures a photo into a fresh randomly named file when the ImageView is tapped, then shows it in
 * that view and reveals an indicator that opens the file in a viewer. The view's id doubles as the
 * request code, so the host must forward onActivityResult here. While Picasso loads the capture, a
 * transformation compresses it back to the same path and records that path in the view's
 * image_uploaded tag. setIndicator must be called before a load succeeds, because the success
 * callback uses the indicator.
 */
package com.dorlavik.fx.fxminipos.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.FxApplication;
import com.dorlavik.fx.fxminipos.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

public class PhotoUpLoadManager {
    /**
     * File of the latest capture. Each tap replaces it, and showImage and the indicator read it.
     */
    private File mPathFile;
    private String TAG = "photoupload";

    private Activity mActivity;
    private Fragment mFragment;
    private ImageView mImageView;
    private View mIndicator;

    /**
     * Without an ImageView no click listener is attached, so onClick must be called with the view
     * directly.
     */
    public PhotoUpLoadManager(Activity activity) {
        mActivity = activity;
    }

    public PhotoUpLoadManager(Activity activity, ImageView imageView) {
        mActivity = activity;
        mImageView = imageView;
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUpLoadManager.this.onClick((ImageView) v);
            }
        });
    }

    public PhotoUpLoadManager(Fragment fragment) {
        mFragment = fragment;
        mActivity = fragment.getActivity();
    }

    public PhotoUpLoadManager(Fragment fragment, ImageView imageView) {
        mFragment = fragment;
        mActivity = fragment.getActivity();
        mImageView = imageView;
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUpLoadManager.this.onClick((ImageView) v);
            }
        });
    }

    /**
     * Hides the indicator until a capture loads; tapping it opens mPathFile with ACTION_VIEW.
     * Returns this for chaining.
     */
    public PhotoUpLoadManager setIndicator(View view) {
        mIndicator = view;
        mIndicator.setVisibility(View.GONE);
        mIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(mPathFile), "image/*");
                mActivity.startActivity(intent);
            }
        });

        return this;
    }

    /**
     * Remembers the view so its id serves as the request code that onActivityResult later matches.
     */
    public void onClick(ImageView v) {
        mImageView = v;
        mPathFile = new File(PhotoUtil.getPicNameRandom(getActivity()));
        capturePicture(mPathFile);
    }

    private Activity getActivity() {
        return mActivity;
    }

    private FxApplication getApplication() {
        return (FxApplication) mActivity.getApplication();
    }

    /**
     * Nothing starts without the camera permission. The camera writes to the given file, and the
     * result returns under the view's id, through the fragment when one was given.
     */
    private void capturePicture(File file) {
        if (FxUtil.checkPermission(getActivity(), Manifest.permission.CAMERA)) {
            // call android default camera
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // set the photos inputed name
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            if (mFragment != null) {
                mFragment.startActivityForResult(intent, mImageView.getId());
            } else {
                mActivity.startActivityForResult(intent, mImageView.getId());
            }
        }

    }

    private void showImage() {
        if (this.mImageView != null) {
            // resize(594, 0) with onlyScaleDown keeps the aspect ratio and only shrinks images
            // wider than 594 pixels.
            Picasso.with(mActivity).load(mPathFile).resize(594, 0).onlyScaleDown().placeholder(R.mipmap.ic_loading).error(R.mipmap.sapi_error).transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    // Compresses the decoded bitmap back over the capture file, then points the
                    // view's tag at this path. A different earlier path is marked for deletion at
                    // VM exit, and the bitmap goes back to Picasso unchanged.
                    String newPath = mPathFile.getAbsolutePath();

                    ImageFactory.compressImage(source, newPath);
                    String oldPath = (String) mImageView.getTag(R.id.image_uploaded);
                    if (!TextUtils.isEmpty(oldPath) && !oldPath.equals(newPath)) {
                        new File(oldPath).deleteOnExit();
                    }
                    mImageView.setTag(R.id.image_uploaded, newPath);

                    return source;
                }

                @Override
                public String key() {
                    // A constant key makes Picasso treat every use of this transformation as
                    // identical when building cache keys.
                    return "pathfile";
                }
            }).into(this.mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    mIndicator.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                        // Even when loading fails, the path is reported through AppCookie and
                        // stored in the tag, so the capture stays recorded for the view.
                        String filePath = mPathFile.getAbsolutePath();
                        AppCookie.getInstance().reportError("showImage onError："+filePath);
                    mImageView.setTag(R.id.image_uploaded, filePath);
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Display starts only for a successful result whose code equals the view's id; mImageView
        // must already be set.
        if (requestCode == mImageView.getId() && resultCode == Activity.RESULT_OK) {
            showImage();
        }
    }

    public void onDestroy() {
        // Passes the tag to PanOKHttpClient.cancle; call this from the host's onDestroy.
        PanOKHttpClient.cancle(TAG);
    }
}
