/*
 * Finger signature pad. Finished strokes build up in an off-screen bitmap the size of the view,
 * and the stroke in progress is a Path drawn on top of it. The bitmap exists only after
 * onSizeChanged, and a stroke counts as a signature only once it is committed to the bitmap on
 * finger-up. save flattens the bitmap onto white and writes it as a JPEG in the cache directory.
 * It then uploads the file with the order id and POS response and maps the reply into a Response;
 * an unsigned pad, a file error, a transport error or a parse failure each becomes an error
 * Response.
 */
package com.dorlavik.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.RealTimeOrder;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.GoldException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

/**
 * 电子签名板：手指书写签名，save把签名图片连同交易号和POS应答上传(/d/upload/sign)，
 * 服务器返回签名后的交易(RealTimeOrder)，应答格式同gateway.do。
 */
public class SignatureView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * True once any stroke has reached the bitmap; only clear() resets it.
     */
    private boolean mSigned;
    private float mLastX, mLastY;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // The old bitmap is copied into the new one at the top-left, so a resize keeps the
        // signature; anything outside a smaller size is cut off.
        Bitmap old = mBitmap;
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        if (old != null) {
            mCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves toward the midpoint of the last and current points, using the last point
                // as the control point, which smooths the line between touch samples. Example:
                // last point (10,10) and current point (20,30) end the segment at (15,20).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Commits the stroke to the bitmap, then empties the Path so onDraw does not draw
                // the stroke twice.
                mPath.lineTo(x, y);
                // Before the first size change there is no bitmap canvas, so the stroke is dropped
                // and does not count as a signature.
                if (mCanvas != null) {
                    mCanvas.drawPath(mPath, mPaint);
                    mSigned = true;
                }
                mPath.reset();
                break;
        }
        // Stored after every event as the control point for the next move.
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    public void clear() {
        mPath.reset();
        if (mBitmap != null) {
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        mSigned = false;
        invalidate();
    }

    /**
     * 签名图片，尚未签名时为null
     */
    public Bitmap getSignBitmap() {
        // Returns the live bitmap, whose background is transparent, so later strokes or clear()
        // change what the caller is holding.
        return mSigned ? mBitmap : null;
    }

    /**
     * 上传签名。multipart：tradeId、posResponse和图片signFile。
     */
    public Observable<Response<RealTimeOrder>> save(String tag, String orderId, String posResponse) {
        if (!mSigned) {
            // No request is made; the caller immediately gets a Response carrying the prompt to
            // sign first.
            return Observable.just(new Response<RealTimeOrder>(200, -1, "请先签名"));
        }
        // There is one file per order id, so saving again for the same order overwrites the
        // earlier image.
        String path = new File(getContext().getCacheDir(), "sign_" + orderId + ".jpg").getPath();
        // The strokes go on white, so the voucher image has no transparent background.
        Bitmap sign = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(sign);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        // try-with-resources closes the stream. A write failure returns an IO error Response
        // without uploading anything.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            sign.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return Observable.just(new Response<RealTimeOrder>(GoldException.IO_EXCEPTION));
        }

        HashMap<String, String> params = new HashMap<>(2);
        params.put("tradeId", orderId);
        // A null POS response is sent as an empty string.
        params.put("posResponse", posResponse == null ? "" : posResponse);
        HashMap<String, String> fileMap = new HashMap<>(1);
        fileMap.put("signFile", path);
        // The empty anonymous subclass keeps RealTimeOrder as a generic type argument at runtime,
        // together with the tag, for parsing the reply inside the map callback.
        final MethodTypeReference<RealTimeOrder> type = new MethodTypeReference<RealTimeOrder>(tag) {
        };
        return FxUtil.doPostHttpFileOvservable(FxUtil.formatUrl("/d/upload/sign"), params, fileMap,
                new MethodTypeReference<String>(tag) {
                }).map(new Func1<String, Response<RealTimeOrder>>() {
            @Override
            public Response<RealTimeOrder> call(String body) {
                // doPostHttpFileOvservable turns transport failures into "{error:".
                if (body == null || body.startsWith("{error:")) {
                    return new Response<>(GoldException.IO_EXCEPTION);
                }
                try {
                    Response<RealTimeOrder> response = Response.parseResponse2(body, type);
                    // A null parse result becomes an unknown-error Response, so subscribers always
                    // receive a non-null Response.
                    return response == null ? new Response<RealTimeOrder>(GoldException.UNKONW_ERROR) : response;
                } catch (IOException e) {
                    return new Response<>(GoldException.IO_EXCEPTION);
                }
            }
        });
    }
}
