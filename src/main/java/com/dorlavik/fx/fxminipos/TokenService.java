/*
 * Runs background account chores, each started by a static helper that packs an action code under
 * TYPE_ACTION, plus its extras, into an intent for this service. As an IntentService it handles
 * those intents one at a time on a single worker thread, so a slow job, such as the wait of up to
 * twenty seconds for a push registration id, delays every request queued behind it. The handlers
 * register the device for push and send its token to the server, reload the user profile into
 * AppCookie, pass marquee text to AppCookie, and drop the push alias and sign out on the server.
 * Three of the four handlers catch exceptions and only log or report them.
 */
package com.dorlavik.fx.fxminipos;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.Log;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class TokenService extends IntentService {


    /**
     * Each ACTION_ code is what a helper stores under TYPE_ACTION and what onHandleIntent switches
     * on, so the values must stay distinct.
     */
    public static final int ACTION_USER = 124;

    public static final int ACTION_MARQUEE = 126;

    public static final int ACTION_FINDBALANCE = 129;

    public static final int ACTION_UMENG_DEVICE = 130;

    public static final int ACTION_LOGOUT = 132;

    public static final String TYPE_ACTION = "typeaction";

    /**
     * Passed to the FxUtil request calls so the requests made here carry this tag.
     */
    public static final String TAG = "TokenService";


    /**
     * Fetches the logged-in user again (GetUser) and stores it; the screens showing it redraw on
     * the "userinfoaction" broadcast that AppCookie.setUserInfo sends.
     */
    public static void doRefreshUserService(Context cnt) {

        Intent req = new Intent(cnt, TokenService.class);
        req.putExtra(TYPE_ACTION, ACTION_USER);
        cnt.startService(req);

    }

    /**
     * The phone number becomes the push alias and is sent to the server together with the device
     * token.
     */
    public static void doUploadUmengDevice(Context cnt, String phone) {
        Intent req = new Intent(cnt, TokenService.class);
        req.putExtra(TYPE_ACTION, ACTION_UMENG_DEVICE);
        req.putExtra("phone", phone);
        cnt.startService(req);
    }

    public static void doRefreashMarquee(Context cnt, String message) {
        Intent req = new Intent(cnt, TokenService.class);
        req.putExtra(TYPE_ACTION, ACTION_MARQUEE);
        req.putExtra("message", message);
        cnt.startService(req);

    }


    /**
     * Each logout step is skipped when its value is empty, so either argument may be null.
     */
    public static void doLogout(Context cnt, String username, String token) {

        Intent req = new Intent(cnt, TokenService.class);
        req.putExtra(TYPE_ACTION, ACTION_LOGOUT);
        req.putExtra("token", token);
        req.putExtra("username", username);
        cnt.startService(req);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // An intent without the action extra yields -1, which matches no case, so it is ignored.
        int type = intent.getIntExtra(TYPE_ACTION, -1);

        switch (type) {

            case ACTION_UMENG_DEVICE:

                try {

                    final PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
                    final String phoneNumber = intent.getStringExtra("phone");

                    if (!mPushAgent.isEnabled()) {
                        mPushAgent.enable();
                    }

                    String device_token;
                    int time = 0;

                    // poll for the registration id, at most 20 tries one second apart
                    do {
                        time++;
                        device_token = UmengRegistrar.getRegistrationId(getApplicationContext());
                        try {
                            // The sleep follows every try, even a successful one, so this path
                            // takes at least one second: a token found on the first try leaves the
                            // loop with time at 1 after that wait.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // An interrupt ends the job at once, with nothing reported.
                            return;
                        }
                    } while (TextUtils.isEmpty(device_token) && time < 20);

                    Log.d("UmengRegistrar:" + device_token);

                    // After twenty empty tries, about twenty seconds, the else branch reports the
                    // failure instead.
                    if (!TextUtils.isEmpty(device_token)) {

                        final Map<String, Object> req = new HashMap<>(3);
                        req.put("deviceToken", device_token);
                        req.put("alias", phoneNumber);
                        // The alias type given here is the one addAlias uses and the one
                        // ACTION_LOGOUT removes, so the three must stay equal.
                        req.put("aliasType", "gudy");
                        mPushAgent.addAlias(phoneNumber, "gudy");

                        // The post completes asynchronously with its callbacks on the main thread,
                        // possibly after onHandleIntent has returned; only a failure is acted on,
                        // by reporting its retCode.
                        FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("updateDeviceToken", req, TAG) {
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<Object>() {

                                    @Override
                                    public void onResponseFailed(Response<Object> t) {
                                        AppCookie.getInstance().reportError("umeng addExclusiveAlias or updateDeviceToken error:" + t.retCode);
                                    }

                                    @Override
                                    public void onResponseSuccess(Object o) {
                                    }
                                });
                    } else
                        AppCookie.getInstance().reportError("can't get umeng device token");

                } catch (Exception e) {
                    if (e != null) {
                        AppCookie.getInstance().reportError("updateDeviceToken error:" + e.getMessage());
                    }
                }
                break;

            case ACTION_USER:
                try {
                    // A blocking call on the worker thread with the stored token; only a
                    // successful response replaces the stored user, so a failure keeps the
                    // previous one and is just logged.
                    Response<UserInfo> user = FxUtil.getUserInfo(TAG, AppCookie.getInstance().getUserToken());
                    if (Response.checkSuccess(user)) {
                        AppCookie.getInstance().setUserInfo(user.getResponse());
                    }
                } catch (Exception e) {
                    Log.d("tokenService:" + e.getLocalizedMessage());
                }
                break;

            case ACTION_MARQUEE: {
                // A missing extra makes this null, and it is passed on to addNoticeStr as it is.
                String message = intent.getStringExtra("message");
                AppCookie.getInstance().addNoticeStr(message);
            }
            break;


            case ACTION_LOGOUT: {

                try {
                    final PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
                    final String username = intent.getStringExtra("username");
                    final String mytoken = intent.getStringExtra("token");
                    if (!TextUtils.isEmpty(username))
                        mPushAgent.removeAlias(username, "gudy");
                    // The server logout is sent only with a non-empty token, and its result is not
                    // checked here.
                    if (!TextUtils.isEmpty(mytoken))
                        FxUtil.doPostHttp("logout", mytoken, "logout", null);
                    // This break leaves the switch on success; the break after the block covers
                    // the path through the catch.
                    break;
                } catch (Exception e) {
                    Log.d("tokenService:" + e.getLocalizedMessage());
                }
            }
            break;


        }
    }


    /**
     * The system creates the service through this no-argument constructor; the name passed up
     * labels the worker thread.
     */
    public TokenService() {
        super("tokenservice");
    }

}
