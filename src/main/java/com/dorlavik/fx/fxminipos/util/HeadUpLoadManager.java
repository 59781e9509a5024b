/*
 * Lets the user replace a profile picture shown in an ImageView. Tapping the view opens a two-item
 * dialog, and the chosen item starts either an image-picking activity or the camera. The host must
 * forward its onActivityResult calls here so the returned image can be cropped, saved and
 * uploaded. Results are routed by request code: 8312 follows the camera, 8310 the picker, and 8311
 * and 8313 the crop steps. Successful paths lead to setAccountPicture, which posts the file and,
 * on a reply, reloads the picture through Picasso.
 */
package com.dorlavik.fx.fxminipos.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.FxApplication;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.ui.IIBaseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class HeadUpLoadManager implements DialogInterface.OnClickListener {
    /**
     * Tag string passed to PanOKHttpClient.cancle and to the upload's MethodTypeReference.
     */
    private String TAG = "photoupload";

    private IIBaseActivity mActivity;
    private Fragment mFragment;
    private ImageView mImageIcon;

    /**
     * Fragment variant: storing mFragment makes startActivityForResult route through the fragment.
     * The fragment must already be attached, since its activity is cast to IIBaseActivity here.
     */
    public HeadUpLoadManager(Fragment fragment, ImageView imageview) {
        mActivity = (IIBaseActivity) fragment.getActivity();
        mFragment = fragment;
        mImageIcon = imageview;
        mImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPhotoDialog();
            }
        });
    }

    /**
     * Activity variant: mFragment stays null, so requests start from the activity and its results
     * must be forwarded from there.
     */
    public HeadUpLoadManager(IIBaseActivity activity, ImageView imageview) {
        mActivity = activity;
        mImageIcon = imageview;
        mImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPhotoDialog();
            }
        });
    }

    /**
     * Starts the request from the fragment when one was given, so the result reaches that
     * fragment's onActivityResult; otherwise it starts from the activity.
     */
    private void startActivityForResult(Intent intent, int reqcode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, reqcode);
        } else {
            mActivity.startActivityForResult(intent, reqcode);
        }
    }

    private FxApplication getApplication() {
        return (FxApplication) mActivity.getApplication();
    }

    /**
     * Item order matters because onClick maps position 0 to the gallery and position 1 to the
     * camera. Passing -1 as the checked item leaves nothing preselected.
     */
    public void createPhotoDialog() {
        String[] chioces = new String[]{mActivity.getString(R.string.account_select_image_choice_pictures), mActivity.getString(R.string.account_select_image_choice_camera)};
        ListAdapter adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, chioces);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle(R.string.account_select_image_dialog_title);
        dialog.setSingleChoiceItems(adapter, -1, this);
        AlertDialog alert = dialog.create();
        alert.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                selectImage();
                break;
            case 1:
                capturePicture();
                break;
        }
    }

    private void capturePicture() {
        // Nothing starts unless the camera permission check passes.
        if (FxUtil.checkPermission(mActivity, Manifest.permission.CAMERA)) {
            // call android default camera
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Makes sure the head file's parent directory exists before the camera writes to it;
            // if the directory cannot be created, the capture is abandoned.
            File tmpFile = new File(PhotoUtil.getHeadFilePath(getApplication()));
            if (!tmpFile.exists()) {
                File dir = tmpFile.getParentFile();

                if (!dir.exists() && !dir.mkdirs()) {
                    Log.e("select images mkdirs for " + dir.getPath() + " failed!");
                    return;
                }
            }
            // The camera writes the full image to the head file, and its result arrives under
            // 8312.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PhotoUtil.getHeadFilePath(getApplication()))));
            startActivityForResult(intent, 8312);
        }
    }

    private void selectImage() {
        // With a custom gallery, the pick intent itself asks for a square 128x128 crop with the
        // bitmap returned in the result. Otherwise PhotoUtil starts its own picker with the same
        // code, 8310.
        if (PhotoUtil.isCustomGallery(mActivity)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 128);
            intent.putExtra("outputY", 128);
            // return-data is true, we can get image from `data.getExtra.get("data")`
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 8310);
        } else {
            PhotoUtil.selectImage(mActivity, mFragment, 8310);
        }
    }


    /**
     * Runs after a successful upload. It drops Picasso's cached copies of the previous remote URL
     * and of the local file so the new picture is not served from cache, then records the local
     * URI in AppCookie and loads it into the view with a circle transform.
     */
    public void setUpLoaded() {
        String path = PhotoUtil.getHeadFilePath(getApplication());
        Uri uri = Uri.fromFile(new File(path));
        String remotePath = AppCookie.getInstance().getHeadPath();
        if (!TextUtils.isEmpty(remotePath)) {
            Picasso.with(mActivity).invalidate(FxUtil.formatUrl(remotePath));
        }
        Picasso.with(mActivity).invalidate(uri);
        AppCookie.getInstance().setUserHeadUrl(uri);
        Picasso.with(mActivity).load(uri).placeholder(R.mipmap.default_ico).transform(new CircleTransformation()).centerCrop().fit().into(mImageIcon);
    }

    /**
     * Called from the upload observer's onError, after the progress dialog is closed.
     */
    public void setUpLoadedFailed() {
        Toast.makeText(mActivity, "头像上传失败", Toast.LENGTH_LONG).show();
    }

    /**
     * The host must pass every result here; unknown request codes and non-OK results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8310:
            case 8313:
                if (resultCode == Activity.RESULT_OK) {
                    //手动选择获得
                    //如果不是url则为data
                    Parcelable tmp = data.getParcelableExtra("data");
                    // check bitmap byte stream ? or path
                    if (tmp == null || tmp.toString().startsWith("content:")) {
                        // A missing data extra, or one whose string form is a content URI, means
                        // no bitmap came back. The picked URI is then resolved to a file path and
                        // sent on to cropping.
                        Uri selectedFile = data.getData();
                        String path = selectedFile.getPath();

                        String newPath = PhotoUtil.getPath(getApplication(), selectedFile);
                        // Wrapping PhotoUtil's resolved path as a file URI gives the crop step a
                        // file rather than a content URI.
                        selectedFile = Uri.fromFile(new File(newPath));

                        if (selectedFile != null) {
                            try {
                                // no bitmap was returned from the crop
                                if (tmp == null) {
                                    // With no bitmap, the crop result code depends on the gallery
                                    // kind: 8313 returns to this same case to read the crop
                                    // output, while 8311 goes straight to upload.
                                    if (PhotoUtil.isCustomGallery(getApplication())) {
                                        // give custom gallery returned type
                                        PhotoUtil.cropAccountPicture(mActivity, mFragment, selectedFile, 8313, true);
                                    } else {
                                        PhotoUtil.cropAccountPicture(mActivity, mFragment, selectedFile, 8311, false);
                                    }
                                } else {
                                    // give custom gallery returned type
                                    PhotoUtil.cropAccountPicture(mActivity, mFragment, selectedFile, 8313, true);
                                }
                            } catch (ActivityNotFoundException e) {
                                // When no crop activity exists, the picked file is uploaded
                                // uncropped.
                                if (selectedFile != null) {
                                    setAccountPicture(selectedFile.getPath());
                                }
                            }
                        }
                    } else {
                        // return bitmap
                        FileOutputStream fos = null;
                        try {
                            // A returned bitmap is written as PNG into the head file and then
                            // uploaded from there; a FileNotFoundException is swallowed, and the
                            // upload still runs.
                            fos = new FileOutputStream(PhotoUtil.getHeadFilePath(getApplication()));
                            if (fos != null) {
                                ((Bitmap) tmp).compress(Bitmap.CompressFormat.PNG, 75, fos);
                            }
                        } catch (FileNotFoundException e) {
                            // ignore
                        } finally {
                            // Closing in finally releases the stream whether or not the compress
                            // step completed.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        setAccountPicture();
                    }
                }
                break;
            // The crop has finished, so the default head file is uploaded.
            case 8311:
                if (resultCode == Activity.RESULT_OK) {
                    setAccountPicture();
                }
                break;
            case 8312:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera has written the head file; it is sent to cropping with result
                    // code 8311, which leads to the upload.
                    String filpath = PhotoUtil.getHeadFilePath(getApplication());
                    try {
                        PhotoUtil.cropAccountPicture(mActivity, mFragment, Uri.fromFile(new File(filpath)), 8311, false);
                    } catch (ActivityNotFoundException e) {
                        // No default crop handler found, so upload the uncropped image instead.
                        setAccountPicture(filpath);
                    }
                }
                break;
        }
    }

    /**
     * Uploads from the default head file path.
     */
    public void setAccountPicture() {
        setAccountPicture(null);
    }

    /**
     * Shows a cancellable progress dialog; cancelling it passes this manager's tag to
     * PanOKHttpClient.cancle.
     */
    protected void showProgressDialog(CharSequence title, CharSequence message) {
        mProgressDialog = ProgressDialog.show(mActivity, title, message);
        mProgressDialog.setCancelable(true);

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PanOKHttpClient.cancle(TAG);
            }
        });
    }

    /**
     * Non-null only while a dialog from showProgressDialog is open. cancelProgessDialog nulls it,
     * so repeated calls are harmless.
     */
    private ProgressDialog mProgressDialog;

    protected void cancelProgessDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * Does nothing when mActivity is null, and a null path means the default head file. The file
     * is compressed before posting to a target of 128 times the integer screen density: density
     * 3.0 gives 384, while 1.5 truncates to 1 and gives 128. It is then sent as the multipart part
     * headPic.
     */
    public void setAccountPicture(String path) {
        if (mActivity != null) {
            if (path == null) {
                path = PhotoUtil.getHeadFilePath(mActivity);
            }
            showProgressDialog("", mActivity.getString(R.string.uploadimageing));

            HashMap<String, String> fileMap = new HashMap<>(1);
            fileMap.put("headPic", path);

            ImageFactory.compressImage(path, 128 * (int) CommonUtil.getDensity(mActivity), 20);

            // The subscription is bound to the activity lifecycle, and its callbacks run on the
            // main thread so they can touch the dialog and the view.
            FxUtil.doPostHttpFileOvservable(FxUtil.formatUrl("/d/upload/headPhoto"), null, fileMap, new MethodTypeReference<String>(TAG) {
            }).compose(mActivity.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

                @Override
                public void onCompleted() {
                    cancelProgessDialog();
                }

                @Override
                public void onError(Throwable e) {
                    cancelProgessDialog();
                    setUpLoadedFailed();
                }

                @Override
                public void onNext(String s) {
                    // Any reply reaches setUpLoaded without its content being inspected.
                    setUpLoaded();
                }
            });
        }
    }


    /**
     * Closes any open progress dialog and passes the tag to PanOKHttpClient.cancle; call this from
     * the host's onDestroy.
     */
    public void onDestroy() {
        cancelProgessDialog();
        PanOKHttpClient.cancle(TAG);
    }
}
