/*
 * A progress bar that draws a line of text centred over itself. setMoney takes a total and a used
 * amount. It sets the bar to the used share out of 100 and the text to the remaining amount.
 * onDraw paints that text on top of the bar.
 */
package com.dorlavik.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class ProgressBarText extends ProgressBar {

    private Paint mTxtPaint;

    private long total, extra;

    public ProgressBarText(Context context) {
        super(context);
        init();
    }

    public ProgressBarText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressBarText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public ProgressBarText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init(){
        //这样的话就可以任意更改值了
        setIndeterminate(false);
        mTxtPaint = new Paint();
        mTxtPaint.setAntiAlias(true);
        mTxtPaint.setStyle(Paint.Style.FILL);
        mTxtPaint.setTextSize(getResources().getDimension(R.dimen.legend_size));
        setMax(100);
        // Field initialisers run before this constructor body, so text still holds its initial
        // value here; it is wrapped in extra_num and shows until setMoney replaces it.
        text = getResources().getString(R.string.extra_num, text);
    }

    private String text = "23.15";

    //设置剩余进度
    public void setMoney(long total,long used){
        // A total of 0 skips the division below and shows 0 with an empty bar.
        if(total==0){
            this.total = 0;
            text = getResources().getString(R.string.extra_num, "0");
            setProgress(0);
        }else{
            this.total = total;
            extra = total-used;
            // Long arithmetic, then truncation to int: a total of 5000 and used of 1250 give
            // 125000 / 5000 = 25.
            int progress = (int) (100*used/total);
            text = getResources().getString(R.string.extra_num, CommonUtil.formatFtoY(extra));
            // The two-argument setProgress exists from API 24; false asks for no animation.
            if(Build.VERSION.SDK_INT>=24){
                setProgress(progress,false);
            }else{
                setProgress(progress);
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas){
        super.onDraw(canvas);

        float centerX = getWidth();
        float centerY = getHeight() ;
        float textHeight = mTxtPaint.descent() - mTxtPaint.ascent();
        float textOffset =  (mTxtPaint.descent() - (textHeight / 2));
        float writeWidth = mTxtPaint.measureText(text);
        // The baseline sits textOffset above the middle. With ascent -30 and descent 10,
        // textHeight is 40 and textOffset is -10, so the baseline lies 10 px below centre and the
        // text box spans 20 px either side of the centre.
        canvas.drawText(text, (getWidth() - writeWidth) / 2,
                getHeight() / 2 - textOffset, mTxtPaint);
    }
}
