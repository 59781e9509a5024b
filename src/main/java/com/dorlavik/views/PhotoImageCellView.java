/*
 * Implements a form cell that lets the user take or pick a photo, then shrinks it, shows it and
 * uploads it to the server. A tap on the icon opens a camera-or-gallery chooser, which records the
 * cell's tag in AppCookie and starts an activity for a result. Results reach onActivityResult,
 * which ignores them unless that tag matches; it may start a crop step and finally calls
 * showImage. showImage scales and compresses the file off the main thread, displays it and calls
 * uploadImage, whose reply sets the upload badge and getServerPath. Both stages are held in one
 * subscription, which onDestroy cancels.
 */
package com.dorlavik.views;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.ui.IIBaseActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ImageFactory;
import com.dorlavik.fx.fxminipos.util.PhotoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description:图片上传CELL
 */

public class PhotoImageCellView extends CellView {

    /**
     * Passed as the third argument of the MethodTypeReference built in uploadImage.
     */
    private String TAG = "photoupload";
    @Bind(R.id.photoimage_pcv_title)
    PreferenceCellView photoimagePcvTitle;
    @Bind(R.id.photoimage_img_demo)
    ImageView photoimageImgDemo;
    @Bind(R.id.photoimage_img_icon)
    ImageView photoimageImgIcon;
    @Bind(R.id.photoimage_img_info_view)
    ImageView photoimageImgInfoView;
    @Bind(R.id.photoimage_img_info_uplooad)
    ImageView photoimageImgInfoUplooad;

    /**
     * These bounds are used for scaling a chosen file in showImage and as the crop output size in
     * selectImage and onActivityResult. The five-argument setTag replaces them.
     */
    private int mMaxWidth = 1102;
    private int mMaxHeight = 840;
    /**
     * Limit passed to ImageFactory.compressAndGenImage when the scaled image is saved; by default
     * 4 * 1024 = 4096.
     */
    private int mMaxSize = 4 * 1024;

    /**
     * Target file for the current camera shot or crop, and the file the info button opens. Each
     * capture, crop or saved bitmap gets a fresh random name here.
     */
    private File mPathFile;
    /**
     * String key for this cell; selectPicType copies it into AppCookie so onActivityResult can
     * tell which cell opened the picker.
     */
    private String tag;

    /**
     * Set to true only by setServerHasUpload; a successful upload sets it back to false.
     */
    private boolean mServerExist = false;
    /**
     * Path returned by the last successful upload; cleared whenever a new image is shown or fails
     * to load.
     */
    private String mServerPath;

    /**
     * When set, pickers are started from this Fragment instead of the Activity, so their results
     * arrive through the Fragment.
     */
    private Fragment mFragment;

    public PhotoImageCellView(Context context) {
        super(context);
    }

    public PhotoImageCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoImageCellView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoImageCellView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int contentView() {
        return R.layout.cell_photoimage;
    }

    @Override
    protected void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Fills the @Bind fields, which the lines below use, so it has to come first.
        ButterKnife.bind(PhotoImageCellView.this, PhotoImageCellView.this);
        // Values from the PhotoImageCellView styleable; the array is recycled once both values
        // have been copied into views.
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.dorlavik.fx.fxminipos.R.styleable.PhotoImageCellView, defStyleAttr, defStyleRes);
        // index 1: demo image, index 0: title text
        Drawable src = a.getDrawable(1);

        photoimageImgDemo.setImageDrawable(src);
        photoimagePcvTitle.setText2(a.getString(0));

        a.recycle();

        // Opens mPathFile in an external viewer; this button is made visible by setImageBitmap
        // once a picture has been loaded.
        photoimageImgInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(mPathFile), "image/*");

                getContext().startActivity(intent);
            }
        });

        photoimageImgIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectPicType();
            }
        });
    }

    /**
     * Offers two choices: item 0 takes a photo with the camera into a new random file, and item 1
     * opens the gallery.
     */
    private void selectPicType() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        mBuilder.setTitle("获取图片");
        mBuilder.setItems(new String[]{"相机拍照", "图库选取"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Recorded before launching, so only the cell with this tag acts on the
                        // returning result; the key stays until another cell's picker overwrites
                        // it.
                        AppCookie.getInstance().SEC_PHOTOKEY = getTag();

                        switch (which) {
                            case 0:
                                mPathFile = new File(PhotoUtil.getPicNameRandom(getContext()));
                                capturePicture(mPathFile);
                                break;
                            case 1:
                                selectImage();
                                break;
                        }
                    }
                });
        mBuilder.create().show();

    }

    /**
     * 服务器上已经存在了
     */
    public void setServerHasUpload() {
        // Marks the current image as already stored on the server. It shows the upload badge with
        // whatever icon it holds and sets the flag read by isServerHasUpload.
        photoimageImgInfoUplooad.setVisibility(View.VISIBLE);
        mServerExist = true;
    }

    public boolean isServerHasUpload() {
        return mServerExist;
    }

    public void setTag(Fragment fragment, String tag) {
        this.mFragment = fragment;
        this.tag = tag;
    }

    /**
     * Like the two-argument form, but also replaces the scaling bounds, the crop bounds and the
     * size limit used by showImage.
     */
    public void setTag(Fragment fragment, String tag, int maxWidth, int maxHeight, int maxSize) {
        this.mFragment = fragment;
        this.tag = tag;
        this.mMaxWidth = maxWidth;
        this.mMaxHeight = maxHeight;
        this.mMaxSize = maxSize;
    }

    /**
     * Assumes the context is an IIBaseActivity; any other non-null context makes the cast throw
     * ClassCastException.
     */
    public IIBaseActivity getActivity() {
        return getContext() == null ? null : (IIBaseActivity) getContext();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Overrides View.getTag to return the string key instead of the View's tag object.
     */
    @Override
    public String getTag() {
        return tag;
    }

    public String getServerPath() {
        return mServerPath;
    }


    /**
     * Starts the camera so it writes into file. The request code is this view's id, so the default
     * branch of onActivityResult recognises the result. Nothing is launched unless both the camera
     * check and the storage-write check pass.
     */
    private void capturePicture(File file) {
        if (getContext() != null) {
            Context c = getContext();
            Activity activity = null;
            if (c instanceof Activity) {
                activity = (Activity) c;
            }

            if (FxUtil.checkPermission(activity, Manifest.permission.CAMERA)
                    && FxUtil.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // capture picture
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

                if (mFragment != null) {
                    // The Fragment is preferred so the result is delivered to its
                    // onActivityResult.
                    mFragment.startActivityForResult(intent, getId());
                } else {
                    activity.startActivityForResult(intent, getId());
                }
            }
        }
    }

    /**
     * Opens an image picker with request code 8310. With a custom gallery it asks for a 1:1 crop
     * sized mMaxWidth by mMaxHeight, with the data returned in the result; otherwise PhotoUtil
     * builds the request.
     */
    private void selectImage() {
        Activity activity = getActivity();
        if (activity != null) {
            if (PhotoUtil.isCustomGallery(activity)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", mMaxWidth);
                intent.putExtra("outputY", mMaxHeight);
                intent.putExtra("return-data", true);
                if (mFragment != null) {
                    mFragment.startActivityForResult(intent, 8310);
                } else {
                    activity.startActivityForResult(intent, 8310);
                }
            } else {
                PhotoUtil.selectImage(activity, mFragment, 8310);
            }
        }
    }

    public void setImageResource(int res) {
        // A placeholder resource hides the view button, since there is no loaded picture to open.
        photoimageImgIcon.setImageResource(res);
        setViewStatus(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        photoimageImgIcon.setImageBitmap(bitmap);
        setViewStatus(true);
    }

    public void setViewStatus(boolean showView) {
        photoimageImgInfoView.setVisibility(showView ? VISIBLE : GONE);
    }

    /**
     * Type 0 shows loading, 1 complete and 2 failed; any other type leaves the previous icon. When
     * visible is false the badge is hidden whatever the type.
     */
    public void setUploadStatus(boolean visible, int type) {
        photoimageImgInfoUplooad.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            switch (type) {
                case 0:
                    photoimageImgInfoUplooad.setImageResource(R.mipmap.red_loading);
                    break;
                case 1:
                    photoimageImgInfoUplooad.setImageResource(R.mipmap.red_complete);
                    break;
                case 2:
                    photoimageImgInfoUplooad.setImageResource(R.mipmap.red_failed);
                    break;
            }
        }
    }

    /**
     * Loads pathFile into the icon and then uploads it. Calling onDestroy first cancels any
     * earlier load or upload, so a late result cannot replace the new image. On the io scheduler
     * the file is scaled within mMaxWidth by mMaxHeight. It is then compressed to newPathFile, or
     * over pathFile itself when newPathFile is null, as in every call here.
     */
    private void showImage(final File pathFile, final File newPathFile) {
        setImageResource(R.mipmap.ic_loading);
        setUploadStatus(false, 0);
        onDestroy();
        subscription = Observable.just(pathFile).subscribeOn(Schedulers.io()).map(new Func1<File, Bitmap>() {
            @Override
            public Bitmap call(File file) {
                String oldPath = file.getAbsolutePath();
                String newPath = newPathFile == null ? oldPath : newPathFile.getAbsolutePath();

                Bitmap bitmap = ImageFactory.ratio(oldPath, mMaxWidth, mMaxHeight);
                // A failed compression is ignored; the scaled bitmap is still returned and the
                // path still recorded.
                try {
                    ImageFactory.compressAndGenImage(bitmap, newPath, mMaxSize);
                } catch (IOException e) {

                }
                // The image_show tag holds the path of the shown image. A different previous file
                // is marked for deletion when the VM exits, and the new path is stored for
                // uploadImage to read.
                String showPath = (String) photoimageImgIcon.getTag(R.id.image_show);
                if (!TextUtils.isEmpty(showPath) && !showPath.equals(newPath)) {
                    File deleteFile = new File(showPath);
                    deleteFile.deleteOnExit();
                }
                photoimageImgIcon.setTag(R.id.image_show, newPath);
                return bitmap;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A load error shows the error icon, which also hides the view button, and drops
                // any earlier server path.
                setImageResource(R.mipmap.sapi_error);
                mServerPath = null;
            }

            @Override
            public void onNext(Bitmap bitmap) {
                // The old server path no longer matches the new picture, so it stays null until
                // the upload replies.
                mServerPath = null;
                setImageBitmap(bitmap);
                /**
                 * 上传
                 */
                uploadImage();
            }
        });
    }

    /**
     * Posts the file named by the image_show tag as the photoFile field and shows progress on the
     * badge: loading while the request runs, then complete or failed.
     */
    public void uploadImage() {
        String path = (String) photoimageImgIcon.getTag(R.id.image_show);
        HashMap<String, String> fileMap = new HashMap<>(1);
        fileMap.put("photoFile", path);

        setUploadStatus(true, 0);
        // Kept in subscription, so a newer image or the host's teardown cancels this upload.
        subscription = FxUtil.doPostHttpFileOvservable(FxUtil.formatUrl("/d/upload/postAppPic"), null, fileMap, new MethodTypeReference<String>(null, null, TAG) {
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any error from the request shows a toast and the failed badge; mServerPath keeps
                // the null set when the image was shown.
                Toast.makeText(getContext(), "上传图片失败啊", Toast.LENGTH_LONG).show();
                setUploadStatus(true, 2);
            }

            @Override
            public void onNext(String result) {
                // A reply such as "{error:...}" counts as failure, while any other non-null string
                // becomes getServerPath and turns isServerHasUpload to false.
                if (result != null && !result.startsWith("{error:")) {
                    mServerPath = result;
                    mServerExist = false;
                    setUploadStatus(true, 1);
                } else {
                    setUploadStatus(true, 2);
                    Toast.makeText(getContext(), "上传图片失败啊", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // SEC_PHOTOKEY starts as "sec_pic", which no cell uses as its tag, so a result that comes
        // before any picker has been opened is for no cell.
        String tag = AppCookie.getInstance().SEC_PHOTOKEY;

        // A result for another cell's picker leaves this cell unchanged.
        if (!tag.equals(getTag())) {
            return;
        }
        switch (requestCode) {
            // 8310 is the gallery request and 8313 the crop request started below; either may
            // carry a Bitmap in the data extra or only a URI.
            case 8310:// 原图选择
            case 8313:
                if (resultCode == Activity.RESULT_OK) {
                    Parcelable parcelable = intent.getParcelableExtra("data");
                    // With no bitmap, or with an extra that is a content URI, the picked file's
                    // path is resolved and sent to a crop activity that writes into a fresh
                    // mPathFile. The crop uses request 8313 with the true flag for a custom
                    // gallery or a content extra, and otherwise 8311 with false.
                    if (parcelable == null || parcelable.toString().startsWith("content:")) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            File oldFile = new File(PhotoUtil.getPath(activity, intent.getData()));
                            Uri cropImageUri = Uri.fromFile(oldFile);
                            if (cropImageUri != null) {
                                try {
                                    mPathFile = new File(PhotoUtil.getPicNameRandom(activity));
                                    if (parcelable == null) {
                                        if (PhotoUtil.isCustomGallery(getContext())) {
                                            PhotoUtil.cropPhotoPicture(activity, mFragment, cropImageUri, mPathFile, 8313, true, mMaxWidth, mMaxHeight);
                                        } else {
                                            PhotoUtil.cropPhotoPicture(activity, mFragment, cropImageUri, mPathFile, 8311, false, mMaxWidth, mMaxHeight);
                                        }
                                    } else {
                                        PhotoUtil.cropPhotoPicture(activity, mFragment, cropImageUri, mPathFile, 8313, true, mMaxWidth, mMaxHeight);
                                    }

                                } catch (ActivityNotFoundException anfe) {
                                    if (cropImageUri != null) {
                                        // With no crop activity available, the original picked
                                        // file is scaled and shown directly.
                                        showImage(oldFile, null);
                                    }

                                }
                            }
                        }

                    } else {
                        // Otherwise the extra is a Bitmap. It is written as PNG into a new random
                        // file, the stream is closed whatever happens, and that file is shown.
                        mPathFile = new File(PhotoUtil.getPicNameRandom(getContext()));
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(mPathFile);
                            if (outputStream != null) {
                                ((Bitmap) parcelable).compress(Bitmap.CompressFormat.PNG, 75, outputStream);
                            }
                        } catch (FileNotFoundException e) {
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {

                                }
                            }
                        }

                        showImage(mPathFile, null);
                    }
                }
                break;
            case 8311:
                if (resultCode == Activity.RESULT_OK) {
                    // The 8311 crop was given mPathFile as its output when launched, so the result
                    // is read from there.
                    showImage(mPathFile, null);
                }
                break;
            default:
                // Camera capture result: its request code is this view's id. A cancelled capture
                // leaves the cell as it was.
                if (requestCode == getId() && resultCode == Activity.RESULT_OK) {
                    showImage(mPathFile, null);
                }
                break;
        }
    }

    /**
     * Holds the current load or upload; showImage and uploadImage each replace it, and onDestroy
     * cancels it.
     */
    Subscription subscription = null;

    public void onDestroy() {
        // A null or already cancelled subscription is skipped, so repeated calls do nothing more
        // than clear the field.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

}
