/*
 * Abstract dialog that loads the settings for one case from an XML file into map through XmlRead.
 * It shows one row per entry and writes each edit by reflection into a config object of the class
 * named by classPath. On create it reads the file and builds the content only if the read reports
 * success. Rows follow map order, a checkbox for values equal to true or false and a number field
 * otherwise, followed by an OK button that hands the edited object to the subclass through
 * clickOkDo.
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

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LandiTestConfigDialog extends Dialog{
    private final static String TAG="landi_tag_andcomlib_LandiTestConfigDialog";
    String fileName,classPath,attribute,caseName;

    /**
     * Shared layout parameter objects, reused for every row and view added below.
     */
    ViewGroup.LayoutParams W_H_MathParentLayoutPara = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    LinearLayout.LayoutParams W_Match_H_WrapLayoutParam =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams W_Wrap_H_WrapLayoutParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    XmlRead xmlRead=new XmlRead();
    /**
     * Insertion order is kept, so rows appear in the order entries were put into the map.
     */
    LinkedHashMap<String,Object> map=new LinkedHashMap<String,Object>();

    Context context;
    /**
     * Null until addConfigView runs; the row listeners and the OK button both use this instance.
     */
    Object testConfig=null;

    /**
     * Only stores the arguments; no file is read until onCreate.
     */
    public LandiTestConfigDialog(Context context,String xmlFile,String classPath,String attribute,String caseName){
        super(context);
        this.context=context;
        this.caseName=caseName;
        fileName=xmlFile;//xml配置文件路径
        this.attribute=attribute;//xml属性
        this.classPath=classPath;//用于设置的config类路径

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate");
        setTitle("config param");
        //解析xml文件
        boolean isTrue=saxReader(fileName,attribute,caseName );
        Log.i(TAG,"解析是否成功:"+isTrue);
        // On a failed read no content view is set, so the dialog shows only its title.
        if(isTrue)setView();
    }

    /**
     * A leading slash sends the name to readXmlOut, anything else to readXmlIn; the demo's
     * relative path takes readXmlIn.
     */
    private boolean saxReader(String fileName,String attribute,String caseName){
        boolean flag;
        if(fileName.startsWith("/")){
            flag=xmlRead.readXmlOut(fileName,attribute,caseName,map );
        }else{
            flag=xmlRead.readXmlIn(fileName,attribute,caseName,map);
        }
        return flag;
    }

    private void addConfigView(ViewGroup mainLayout){


        // The class is loaded again by name for setFiled, so each map key must name a public field
        // declared directly in that class for edits to be written.
        testConfig=xmlRead.getTestConfig(classPath,map);
        final Class cls=ClassUtils.getTestConfigClass(classPath);


        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            final String key = (String) entry.getKey();
            final Object val = entry.getValue();

            // The value is compared with the strings true and false exactly, so a Boolean value,
            // or TRUE in another letter case, goes to the number field branch.
            if(val.equals("true")||val.equals("false")){


                LinearLayout linearLayout=new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                CheckBox cb=new CheckBox(context);
                cb.setText(key);
                boolean value=val.equals("true")?true:false;
                cb.setChecked(value);
                // Final copies for the anonymous listener; the instance is the one obtained just
                // above.
                final Object finalTestConfig = testConfig;
                final String finalFieldName = key;
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.i(TAG,"value:"+isChecked);
                        // Writes a Boolean into the field; a failed write is only printed by
                        // setFiled.
                        ClassUtils.setFiled(cls, finalTestConfig,finalFieldName,isChecked );
                    }
                });
                linearLayout.addView(cb,W_Wrap_H_WrapLayoutParams);
                mainLayout.addView(linearLayout,W_Match_H_WrapLayoutParam);



            }else{
                Log.i(TAG,"add configuration view");
                LinearLayout linearLayout=new LinearLayout(context);

                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv=new TextView(context);
                tv.setText(key);
                final EditText et=new EditText(context);
                et.setText(val.toString());
                // Only digits can be typed; values beyond int range are ignored and keep the previous value.
                // An empty field leaves the previous value in place.
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                final Object finalTestConfig = testConfig;
                final String finalFieldName = key;
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.i(TAG,"value:"+et.getText().toString());
                        // Fires on every keystroke, so typing 12 stores 1 and then 12.
                        if(!et.getText().toString().equals("")) {
                            try {
                                ClassUtils.setFiled(cls, finalTestConfig,finalFieldName,Integer.parseInt(et.getText().toString()));
                            } catch (NumberFormatException e) {
                                Log.i(TAG,"value out of int range:"+et.getText().toString());
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                linearLayout.addView(tv,W_Wrap_H_WrapLayoutParams);
                linearLayout.addView(et,W_Match_H_WrapLayoutParam);
                mainLayout.addView(linearLayout,W_Match_H_WrapLayoutParam);
            }
        }


    }

    /**
     * The button is added after all rows, so it sits at the bottom; its click reads testConfig at
     * click time.
     */
    private void addOkButton(ViewGroup mainLayout){
        Button btn=new Button(context);
        btn.setText("OK");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOkDo(testConfig);
            }
        });
        mainLayout.addView(btn,W_Match_H_WrapLayoutParam);

    }

    /**
     * Called on the UI thread with the edited object. Closing the dialog is left to the
     * implementation, as the demo does with cancel.
     */
    public abstract void clickOkDo(Object testConfig);

    private void setView(){
        LinearLayout mainLayout=new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // Keeps the screen on while this layout is shown.
        mainLayout.setKeepScreenOn(true);
        // The layout is attached first and filled afterwards, since rows and button are added to
        // this same instance.
        setContentView(mainLayout, W_H_MathParentLayoutPara);
        //添加配置信息view
        addConfigView(mainLayout);
        //添加确定按钮
        addOkButton(mainLayout);
    }

    /**
     * Example subclass that logs every field of the edited ConfigurationTestDemo on OK and then
     * cancels the dialog.
     */
    private void demo(Context context){
        LandiTestConfigDialog dialog=new LandiTestConfigDialog(context,"com/landicorp/xml/ConfigurationTestDemo.xml",
                "com.landicorp.xml.ConfigurationTestDemo",
                "name",
                "BtCtsSdk"){
            @Override
            public void clickOkDo(Object object) {
                // This cast holds only because classPath names ConfigurationTestDemo.
                ConfigurationTestDemo config=(ConfigurationTestDemo)object;
                Log.i(TAG,"@@@@@exchangeDataTimeout:"+config.exchangeDataTimeout );
                Log.i(TAG,"@@@@@exchangeDataTime:"+config.exchangeDataTime );
                Log.i(TAG,"@@@@@exchangeDataLength:"+config.exchangeDataLength );
                Log.i(TAG,"@@@@@isDisBond:"+config.isDisBond );
                Log.i(TAG,"@@@@@openTime:"+config.openTime );
                Log.i(TAG,"@@@@@scanTime:"+config.scanTime );
                cancel();
            }
        };
        dialog.show();
    }



}
