/*
 * Shows a row of equal-width cells that mask password characters, for fixed-length PIN-style
 * entry. The constructors call initAttrs before initViews, because initViews needs the length,
 * drawables and sizes that initAttrs sets. Characters come in through append, delete and
 * setPassword. passwordArr holds the raw characters and viewArr holds one cell per position, and
 * passwordArr's size is always the number of cells showing the mask. Each time the list reaches
 * full length, the listener gets onMaxLength with the encoded password.
 */
package com.dorlavik.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

import java.util.ArrayList;

public class GridPasswordView extends LinearLayout implements PasswordView {

	private static final String DEFAULT_TRANSFORMATION="●";//默认的密码转化字符

	private static final int DEFAULT_PASSWORDLENGTH =6;//默认输入密码长度
	private static final int DEFAULT_LINECOLOR = 0xAA888888;//线条默认颜色
	private static final int DEFAULT_GRIDCOLOR = Color.WHITE;//格子默认颜色
	private static final int DEFAULT_TEXTSIZE = 16;

    

    /**
     * 设置PasswordView自定义属性
     * @param context
     */
    private void initAttrs(Context context,AttributeSet attrs,int defStyle) {
        // Attributes are read by index within the GridPasswordView styleable, and each falls back
        // to a default above when absent.
        TypedArray typedArray = context.obtainStyledAttributes(
        		attrs, R.styleable.GridPasswordView, defStyle, 0);

		textColor = CommonUtil.getColor(getContext(), android.R.color.primary_text_light);
        // A result of -1 means the attribute is absent, so the field keeps its default of 16. A
        // pixel value is converted because TextView.setTextSize(float) treats its argument as sp.
        int textSize = typedArray.getDimensionPixelSize(0, -1);
        if(textSize != -1){
		    this.textSize = CommonUtil.px2sp(context, textSize);
        }
        // When the attribute is absent, line width defaults to one dp worth of pixels.
        lineWidth = (int) typedArray.getDimension(2, CommonUtil.dp2px(getContext(),1));
        lineColor = typedArray.getColor(3, DEFAULT_LINECOLOR);
        gridColor = typedArray.getColor(4, DEFAULT_GRIDCOLOR);
        lineDrawable = typedArray.getDrawable(3);
        if(lineDrawable == null){
        	lineDrawable = new ColorDrawable(lineColor);
        }
        // Built only after lineWidth, lineColor and gridColor are set, since the border drawable
        // takes those values when it is created.
        outerLineDrawable = generateBackgroundDrawable();

		passwordLength=typedArray.getInt(5, DEFAULT_PASSWORDLENGTH);
		
		passwordTransformation=typedArray.getString(6);
		
		// An empty or missing transformation falls back to the dot character.
		if(TextUtils.isEmpty(passwordTransformation)){
			passwordTransformation=DEFAULT_TRANSFORMATION;
		}
		
		// recycle comes after the last read, because the TypedArray must not be used once
		// recycled.
		typedArray.recycle();
		
        // The lists are created here, after passwordLength has been read, so their capacity
        // matches the cell count.
        passwordArr=new ArrayList<String>(passwordLength);
        viewArr=new ArrayList<TextView>(passwordLength);
    }

	private OnPasswordChangedListener listener;
	/**
	 * Raw characters in entry order; its size is the number of filled cells.
	 */
	private ArrayList<String> passwordArr;
	/**
	 * Holds only the text cells, not the dividers, so index i is the i-th cell even though that
	 * cell is child 2i of the layout.
	 */
	private ArrayList<TextView> viewArr;
	private int lineWidth;  //网格线宽度
	private int lineColor;  //网格线条颜色
	private int gridColor; //背景颜色
	private int textColor; //密码字体颜色
	private int textSize = DEFAULT_TEXTSIZE;  //密码字体大小
	private int passwordLength;  //密码长度
	private String passwordTransformation; //密码转换字符
	private Drawable lineDrawable; //间隔线drawable
	private Drawable outerLineDrawable; //外边框线


	/**
	 * 密码输入监听器
	 */
	public interface OnPasswordChangedListener{
		void onMaxLength(String psw);
		void onComplete();

		void onClick(View view);
	}

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs, 0);
		initViews(context);
	}

	@TargetApi(11)
	public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
		// Built-in LinearLayout dividers are turned off because divider views are added by hand.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			super.setBackground(outerLineDrawable);
			super.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		}else{
			super.setBackgroundDrawable(outerLineDrawable);
		}
		this.setOrientation(LinearLayout.HORIZONTAL);
		inflaterViews(context);
	}

	private void inflaterViews(Context context) {

		// For length 6 this adds 6 cells and 5 dividers, 11 children in all. A zero width with
		// weight 1 splits the width evenly among the cells. Each divider is lineWidth wide and
		// inset by one density unit at top and bottom.
		for(int index = 0;index < passwordLength;index++){
			TextView child = createTextView();
			setCustomAttr(child);
			LayoutParams params = new LayoutParams(
					0,LayoutParams.MATCH_PARENT,1);
			addView(child,params);
			viewArr.add(index, child);
			if(index != passwordLength - 1){
				View divider = createDivider();
				LayoutParams dividerParam = new LayoutParams(lineWidth, LayoutParams.MATCH_PARENT);
				dividerParam.topMargin= (int) CommonUtil.getDensity(getContext());
				dividerParam.bottomMargin= (int) CommonUtil.getDensity(getContext());
				addView(divider,dividerParam);
			}
		}
	}

	private View createDivider(){
		View v = new View(getContext());
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			v.setBackground(lineDrawable);
		}else{
			v.setBackgroundDrawable(outerLineDrawable);
		}
		return v;
	}

	private TextView createTextView(){
		TextView child = new TextView(getContext());
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			child.setBackground(null);
		}else{
			child.setBackgroundDrawable(null);
		}
		child.setGravity(Gravity.CENTER);
		child.setSingleLine(true);
		return child;
	}

	private void setCustomAttr(TextView child){
		child.setTextColor(textColor);
		child.setTextSize(textSize);
	}

	private GradientDrawable generateBackgroundDrawable() {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(gridColor);
		gd.setStroke(lineWidth, lineColor);
		return gd;
	}

	/**
	 * Ignored once the list is full. The new character goes in at the current size, so the cell at
	 * that index gets the mask: with 2 characters entered, the third lands in cell 2.
	 */
	public void append(CharSequence c) {
		int length = passwordArr.size();
		if (length < passwordLength) {
			passwordArr.add(c.toString());
			viewArr.get(length).setText(passwordTransformation);
			notifyTextChanged();
		}
	}
	
	/**
	 * An argument of -1 clears everything; any other value removes only the last character and
	 * blanks its cell. Nothing happens when the list is already empty.
	 */
	public void delete(int i) {
		int length=passwordArr.size()-1;
		if(length>-1){
			if(i==-1){
				clearPassword();
			}else{
				passwordArr.remove(length);
				viewArr.get(length).setText(null);
				notifyTextChanged();
			}
		}
	}
	
	/**
	 * Only onMaxLength is sent, and only when the entry count equals passwordLength; shorter
	 * entries notify nothing.
	 */
	private void notifyTextChanged() {
		if (listener != null) {
			if (passwordArr.size() == passwordLength) {
				String password = getPassWord();
				listener.onMaxLength(password);
			}
		}
	}
	
	@Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle=new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putStringArrayList("passwordArr", passwordArr);
        return bundle;
    }
 
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
    	if(state instanceof Bundle){
    		Bundle bundle=(Bundle)state;
    		ArrayList<String> saved = bundle.getStringArrayList("passwordArr");
    		state=bundle.getParcelable("instanceState");
    		
    		// Replays each saved character through append so the cells show the mask again; a full
    		// restored list also fires onMaxLength.
    		clearPassword();
    		for (String p : saved) {
    			append(p);
    		}
    	}
        // By this point state holds the parent's own saved state taken out of the Bundle.
        super.onRestoreInstanceState(state);
    }
	
	/**
	 * Joins the entries in order and returns them passed through AppCookie's getEncodePassword
	 * rather than as typed.
	 */
	public String getPassWord(){
		StringBuilder psw = new StringBuilder();
		for (String p : passwordArr) {
			psw.append(p);
		}
		return AppCookie.getInstance().getEncodePassword(psw.toString());
	}
	
	/**
	 * Blanks every cell up to passwordLength, which relies on viewArr holding that many cells.
	 */
	public void clearPassword(){
		passwordArr.clear();
		for (int i = 0; i < passwordLength; i++) {
			viewArr.get(i).setText(null);
		}
		notifyTextChanged();
	}

	/**
	 * Replaces the whole entry, one character per cell. psw must be no longer than passwordLength,
	 * or viewArr.get throws IndexOutOfBoundsException. The listener is notified once at the end
	 * rather than once per character.
	 */
	public void setPassword(String psw){
		clearPassword();
		if(!TextUtils.isEmpty(psw)){
			char[] pswArr=psw.toCharArray();
			int len=pswArr.length;
			for (int i = 0; i < len; i++) {
				viewArr.get(i).setText(passwordTransformation);
				passwordArr.add(i, String.valueOf(pswArr[i]));
			}
			notifyTextChanged();
		}
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}
}
