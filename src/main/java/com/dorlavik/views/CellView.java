/*
 * Provides an abstract RelativeLayout base for list rows that draws separator lines or a border
 * according to a CellStyle. Every constructor runs the same sequence: initPaint, initAttr,
 * initView. initAttr inflates the subclass layout given by contentView(). It then reads the row
 * height, style and indicator icon from XML attributes, fills in default padding and sets a
 * background. The optional indicator stays hidden until a click listener is set. onDraw uses the
 * chosen style to decide which lines to draw, and draws none while the row is selected or pressed.
 */
package com.dorlavik.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

public abstract class CellView extends RelativeLayout {
    protected ImageView mImgIndicator;
    private Paint mPaint;
    protected CellStyle cellStyle = CellStyle.NONE;
    /**
     * The stroke width is in raw pixels. It is not converted from dp.
     */
    private int lineStroke = 2;
    /**
     * initPaint overwrites this with 15 dp converted to pixels.
     */
    private int paddingLine = 15;

    protected abstract int contentView();

    protected abstract void initView(AttributeSet attrs, int defStyle, int defAttrS);

    public enum CellStyle {
        /**
         * Each weight is the integer stored in the XML style attribute, and valueOf(int) maps it
         * back to a constant.
         */
        BASELINE(5), TOP(4), BOTTOM(1), MEDIA(2), RECT(3), NONE(0), NOPADDING(6), DEFAULT(7);
        int weight;

        CellStyle() {
        }

        CellStyle(int weight) {
            this.weight = weight;
        }

        /**
         * Any number that is not 1 to 7, including 0, becomes NONE; for example, 8 gives NONE.
         */
        public static CellStyle valueOf(int style) {
            CellStyle result;
            switch (style) {
                case 1:
                    result = BOTTOM;
                    break;
                case 2:
                    result = MEDIA;
                    break;
                case 3:
                    result = RECT;
                    break;
                case 4:
                    result = TOP;
                    break;
                case 5:
                    result = BASELINE;
                    break;
                case 6:
                    result = NOPADDING;
                    break;
                case 7:
                    result = DEFAULT;
                    break;
                default:
                    result = NONE;
            }
            return result;
        }
    }

    public CellView(Context context) {
        this(context, null);
    }

    public CellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paint is set up before attributes are read, because initAttr sets the line style used in
        // drawing.
        initPaint();
        initAttr(attrs, defStyleAttr, 0);
        // initView runs last, so subclasses can look up children of the layout that initAttr has
        // already inflated.
        initView(attrs, defStyleAttr, 0);
    }

    /**
     * RelativeLayout's four-argument constructor is only available from API 21, so the lint check
     * is suppressed.
     */
    @SuppressLint("NewApi")
    public CellView(Context context, AttributeSet attrs, int defStyle, int defAttrS) {
        super(context, attrs, defStyle, defAttrS);
        initPaint();
        initAttr(attrs, defStyle, defAttrS);
        initView(attrs, defStyle, defAttrS);
    }

    protected void initAttr(AttributeSet attrs, int defStyle, int defAttrS) {
        // A return value of 0 means the subclass has no layout. Any layout is attached to this
        // view before the indicator lookup below.
        if (contentView() != 0) {
            LayoutInflater.from(getContext()).inflate(contentView(), this, true);
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CellView, defStyle, defAttrS);
        // attribute indices: 0 = height, 1 = style, 2 = indicator
        CellStyle style = CellStyle.valueOf(typedArray.getInt(1, CellStyle.DEFAULT.weight));
        cellStyle = style;
        // Without a height attribute the minimum height is 0.
        setMinimumHeight((int) typedArray.getDimension(0, 0));
        if (style == CellStyle.NOPADDING) {
            this.setPadding(0, 0, 0, 0);
        } else {
            int paddingLeft = this.getPaddingLeft();
            int paddingRight = this.getPaddingRight();
            int paddingTop = this.getPaddingTop();
            int paddingBottom = this.getPaddingBottom();
            // Default padding is applied only to sides that are 0: 12 dp on the left and right, 8
            // dp on the top and bottom. For example, a left padding of 20 px set in XML stays 20
            // px.
            if (paddingLeft == 0) {
                paddingLeft = CommonUtil.dp2px(getContext(), 12);
            }
            if (paddingRight == 0) {
                paddingRight = CommonUtil.dp2px(getContext(), 12);
            }
            if (paddingTop == 0) {
                paddingTop = CommonUtil.dp2px(getContext(), 8);
            }
            if (paddingBottom == 0) {
                paddingBottom = CommonUtil.dp2px(getContext(), 8);
            }
            this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }


        // The indicator exists only if the inflated layout contains cell_indicator, and it stays
        // hidden until setOnClickListener.
        mImgIndicator = (ImageView) findViewById(com.dianplayer.m.R.id.cell_indicator);
        if (mImgIndicator != null) {
            mImgIndicator.setVisibility(View.GONE);
            mImgIndicator.setImageResource(typedArray.getResourceId(2, com.dianplayer.m.R.mipmap.ic_more));
        }
        // An existing background is kept. NONE cells get no default background.
        if (getBackground() == null && style != CellStyle.NONE) {
            setBackgroundResource(com.dianplayer.m.R.drawable.cell_item_bkg);
        }
        // The TypedArray must be recycled once all three attributes have been read.
        typedArray.recycle();
    }

    private void initPaint() {
        // ViewGroups skip onDraw by default, and this line makes the separators draw.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setColor(CommonUtil.getColor(getContext(), com.dianplayer.m.R.color.fourth_dark));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(lineStroke);
        mPaint.setStyle(Paint.Style.STROKE);
        paddingLine = CommonUtil.dp2px(getContext(), 15);
    }

    /**
     * The layout must include cell_indicator, because mImgIndicator is null otherwise.
     */
    public void setIndicator(int res) {
        mImgIndicator.setImageResource(res);
    }


    public void setLinStyle(CellStyle style) {
        // A default background is added only when the style moves away from NONE and the current
        // style is NONE.
        if (cellStyle == CellStyle.NONE && style != CellStyle.NONE) {
            setBackgroundResource(com.dianplayer.m.R.drawable.cell_item_bkg);
        }
        cellStyle = style;
    }

    protected void setShowView(int hint, int res) {
        return;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // A non-null listener shows the indicator. Passing null does not hide it again.
        if (l != null && mImgIndicator != null) {
            mImgIndicator.setVisibility(View.VISIBLE);
        }

    }

    public ImageView getImgIndicator() {
        return mImgIndicator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No lines are drawn while the row is selected or pressed, so the pressed background is
        // not crossed by them.
        if (this.isSelected() || this.isPressed()) {
            return;
        }
        // TOP draws a full-width top line. BOTTOM draws an inset top line and a full bottom line.
        // MEDIA draws only the inset top line. RECT outlines the cell, and BASELINE draws a full
        // bottom line. With a width of 1080 and paddingLine 45, the inset line runs from x = 45 to
        // x = 1035.
        switch (cellStyle) {
            case TOP:
                canvas.drawLine(0, 0, getWidth(), 0, mPaint);
                break;
            case BOTTOM:
                canvas.drawLine(paddingLine, 0, getWidth() - paddingLine, 0, mPaint);
                canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mPaint);
                break;
            case MEDIA:
                canvas.drawLine(paddingLine, 0, getWidth() - paddingLine, 0, mPaint);
                break;
            case RECT:
                canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
                break;
            case BASELINE:
                canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mPaint);
                break;
            default:
                break;
        }
    }
}
