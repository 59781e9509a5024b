/*
 * Keeps a context and a string map. It can copy the map into two parallel key and value lists, or
 * build a vertical layout with a label showing a key.
 */
package com.landicorp.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CfgView {
    Context context;
    Map<String, String> map;
    List<String> listKey=new ArrayList<String>();
    List<String> listValue=new ArrayList<String>();
    public CfgView(Context context,Map<String,String> map){
        this.context=context;
        this.map=map;

    }

    /**
     * Appends in the map's iteration order, keeping listKey and listValue aligned by index. Each
     * call appends again, so calling it twice doubles both lists.
     */
    private void mapTransList(){
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            listKey.add(key);
            listValue.add(map.get(key));
        }
    }

    /**
     * Builds a full-size vertical LinearLayout holding a wrap-content TextView whose text is the
     * key.
     */
    public void createView(String key,String value){

            LinearLayout mLinearLayout=new LinearLayout(context);
            mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView mTextView = new TextView(context);
            mTextView.setText(key);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLinearLayout.addView(mTextView, mLayoutParams);



    }


}
