/*
 * Receives push messages, parses the "body" extra into a UMessage and acts on it before passing it
 * to the registered message handler and the superclass. "autoupdate" messages start a silent
 * update check. "custom" messages refresh the marquee text. All others are stored as notices and,
 * for actions 1 to 3, trigger a user refresh.
 */
package com.dorlavik.fx.fxminipos;

import android.content.Context;
import android.content.Intent;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.dorlavik.fx.fxminipos.util.GoldDbUtil;
import com.dorlavik.fx.fxminipos.util.Log;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Umeng 消息接收
 */
public class MessagePushService extends UmengBaseIntentService {

    /**
     * Action string used by AppCookie.sendMessageBroadCast for its local broadcast.
     */
    public static final String TYPE_TODAY = "today";

    public MessagePushService() {
        super();
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        try {
            String msg = intent.getStringExtra("body");
            Log.d("messagepushService:" + msg);
            // Any parse or handler failure is caught and logged below, so super.onMessage still
            // runs.
            JSONObject jsonObject = new JSONObject(msg);
            UMessage mUmessage = new UMessage(jsonObject);
            // This check does not exclude the next one: an "autoupdate" message also reaches the
            // else branch, so it is stored as a notice too.
            if ("autoupdate".equals(mUmessage.display_type)) {
                BDAutoUpdateSDK.silenceUpdateAction(context);
            }
            if ("custom".equals(mUmessage.display_type)) {
                TokenService.doRefreashMarquee(context, mUmessage.custom);
            } else {
                GoldDbUtil.insertNoticeMessage(context.getContentResolver(), mUmessage);
                Log.d("message:" + mUmessage.extra);
                // Only actions "1", "2" and "3" refresh the user; messages with another action or
                // none are stored without a refresh.
                if (mUmessage.extra != null && mUmessage.extra.get("action") != null) {
                    switch (mUmessage.extra.get("action")) {
                        case "1":
                        case "3":
                        case "2":
                            TokenService.doRefreshUserService(context);
                            break;
                        default:
                            break;
                    }
                }
            }

            // 交给已注册的消息处理器继续处理
            UHandler uhandler = PushAgent.getInstance(getApplicationContext()).getMessageHandler();
            if (uhandler != null) {
                Log.d("onMessage uhandler");
                uhandler.handleMessage(getApplicationContext(), mUmessage);
            }
        } catch (Exception e) {
            Log.d("handmessage exception:" + e.getMessage());
        }

        // Runs whether or not the handling above threw.
        super.onMessage(context, intent);
    }
}
