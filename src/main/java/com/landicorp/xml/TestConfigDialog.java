/*
 * Shows a dialog that lets a user edit a configuration object and then hands it to a subclass.
 * onCreate calls setView, which sizes the window, builds one row per entry of the map
 * ClassUtils.getClassToMap returns for testConfig, and puts an OK button at the bottom. An entry
 * whose value equals the string "true" or "false" becomes a check box, and every other entry
 * becomes a number field. Each edit is written straight back into the same testConfig object
 * through ClassUtils.setFiled, keyed by the entry name, so the object passed to clickOkDo already
 * holds the user's changes.
 */
package com.landicorp.xml;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landicorp.poslog.Log;
import com.landicorp.system.ProductInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/*************************************************************
 * 说明: 玩家可以重写此对话框，定制自己所需要的功能。
 *************************************************************/
public abstract class TestConfigDialog extends Dialog {
	private static final String TAG = "landi_tag_andcomlib_"+TestConfigDialog.class.getSimpleName();
	
	/**
	 * Layout parameter objects shared by the rows and the OK button that addConfigView,
	 * addOkButton and setView build.
	 */
	ViewGroup.LayoutParams W_H_MathParentLayoutPara = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams W_Match_H_WrapLayoutParam = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams W_Wrap_H_WrapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	
	Context context;
	Object testConfig=null;
	Class cls;
	
	/**
	 * testConfig must not be null, because its runtime class is taken here and later passed to
	 * every setFiled call.
	 */
	public TestConfigDialog(Context context, int theme, Object testConfig) {
		super(context, theme);
		this.context = context;
		this.testConfig = testConfig;
		cls = testConfig.getClass();
	}

	public TestConfigDialog(Context context, Object testConfig) {
		super(context);
		this.context = context;
		this.testConfig = testConfig;
		cls = testConfig.getClass();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "onCreate");
		setTitle("config param");
		// Rows are built once, here, from the values testConfig holds when the dialog is first
		// created.
		setView();
	}

	private void addConfigView(ViewGroup mainLayout){
		LinkedHashMap<String, Object> map = ClassUtils.getClassToMap(testConfig);
		
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String fieldName = entry.getKey();
			final Object value = entry.getValue();
			
			// These are copies for the anonymous listeners below, which can only capture final
			// locals.
			final String finalFieldName = fieldName;
			final Object finalTestConfig = testConfig;
			// Only String values match here; a Boolean true, for example, fails equals("true") and
			// gets a number field showing "true".
			if(value.equals("true") || value.equals("false")){
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				CheckBox cb = new CheckBox(context);
				cb.setText(fieldName);
				boolean checked = value.equals("true")?true:false;
				cb.setChecked(checked);
				
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						Log.i(TAG, "value:"+isChecked); 
						ClassUtils.setFiled(cls, finalTestConfig, finalFieldName, isChecked);
					}
				});
				
				linearLayout.addView(cb, W_Wrap_H_WrapLayoutParams);
				mainLayout.addView(linearLayout, W_Match_H_WrapLayoutParam);
			}else{
				Log.i(TAG, "add configuration view");
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				TextView tv = new TextView(context);
				tv.setText(fieldName);
				
				final EditText et = new EditText(context);
				et.setText(value.toString());
				// The number class is set with no signed or decimal flag, so the keyboard is meant
				// for non-negative whole numbers.
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				et.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						Log.i(TAG, "value:"+et.getText().toString());
						// This runs on each keystroke, so typing "12" sets the field to 1 and then
						// to 12. Empty text is skipped and leaves the last parsed value. An input
						// of "2147483648" overflows int, so parseInt throws and the field also
						// keeps its old value.
						if(!et.getText().toString().equals("")){
							try {
								ClassUtils.setFiled(cls, finalTestConfig, finalFieldName, Integer.parseInt(et.getText().toString()));	
							} catch (NumberFormatException e) {
								Log.i(TAG, "value out of int range:"+et.getText().toString());
							}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				
				linearLayout.addView(tv, W_Wrap_H_WrapLayoutParams);
				linearLayout.addView(et, W_Match_H_WrapLayoutParam);
				mainLayout.addView(linearLayout, W_Match_H_WrapLayoutParam);
			}
		}
	}
	
	private void addOkButton(ViewGroup mainLayout){
		Button btn;
		btn = new Button(context);
		btn.setText("OK");
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog does not dismiss itself here; the subclass decides what to do with
				// the edited object.
				clickOkDo(testConfig);
			}
		});
		mainLayout.addView(btn, W_Match_H_WrapLayoutParam);
	}
	
	
	private void setView() {
		// The window takes the width and height that ProductInfo reports for this context.
		getWindow().setLayout(ProductInfo.getSrcWidth(context), ProductInfo.getSrcHeight(context));
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setKeepScreenOn(true);
		
		//add test configuration view
		addConfigView(mainLayout);
		
		// The button is added after the rows so that it sits at the bottom of the vertical layout.
		addOkButton(mainLayout);
		setContentView(mainLayout, W_H_MathParentLayoutPara);
	}
	
	//本函数需要玩家重写
	public abstract void clickOkDo(Object testConfig);
}
