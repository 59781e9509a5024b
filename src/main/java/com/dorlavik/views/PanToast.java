/*
 * Shows a centered toast restyled with the center_info_bg background and a message box fixed at
 * 240 by 90 dp, converted to pixels by CommonUtil.dp2px. It clears the message TextView's own
 * background, using setBackground from Jelly Bean on and setBackgroundDrawable before it. It
 * relies on the toast's default view containing android.R.id.message.
 */
package com.dorlavik.views;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class PanToast {
    public static void showToastCenter(Context cnt, String message, int duration) {
        Toast mToast = Toast.makeText(cnt, message, duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        View toastView = mToast.getView();
        toastView.setBackgroundResource(R.drawable.center_info_bg);
        TextView msgText = (TextView) toastView.findViewById(android.R.id.message);
        msgText.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            msgText.setBackground(null);
        } else {
            msgText.setBackgroundDrawable(null);
        }
        ViewGroup.LayoutParams mParams = msgText.getLayoutParams();
        mParams.width = CommonUtil.dp2px(cnt, 240);
        mParams.height = CommonUtil.dp2px(cnt, 90);
        msgText.setLayoutParams(mParams);
        mToast.show();
    }
}
