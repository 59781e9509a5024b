package com.dorlavik.fx.fxminipos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.util.FxUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gateway.Gateway;

/**
 * What the tests and the runner share: the gateway replacement, started once per class loader
 * with the app pointed at it, and the main looper run while the app's background calls finish.
 */
public final class AppHost {
    private static Gateway gateway;

    private AppHost() {
    }

    /** Call before the app first touches FxUtil: P_URL reads the setting once. */
    public static synchronized Gateway gateway() {
        if (gateway == null) {
            try {
                gateway = Gateway.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("fx.gateway", gateway.url());
        }
        return gateway;
    }

    /** The password and pay password of every user signIn makes. */
    public static final String PASSWORD = "123456";

    /**
     * A user registered, logged in and given the pay password PASSWORD through the app's own
     * service calls (as RegisterActivity, LoginActivity and ResetPayPwdActivity send them).
     */
    public static UserInfo signIn(String phone) {
        AppCookie cookie = AppCookie.getInstance();
        call("GetCode", map("mobile", phone));
        call("UserReg", map("mobile", phone, "pwd", cookie.getEncodePassword(PASSWORD), "type", "1",
                "checkCode", gateway().lastCode(phone)));
        Response<UserInfo> login = post(new MethodTypeReference<UserInfo>("UserLogin",
                map("phoneNumber", phone, "password", cookie.getEncodePassword(PASSWORD),
                        "issuerOrgNo", cookie.getDefaultMerchantId()), "test") {
        });
        cookie.setUserInfoAndToken(login.getResponse());
        call("GetCode", map("mobile", phone));
        call("ResetPayPwd", map("realName", "张三", "idno", "110101199001011234",
                "pwd", cookie.getEncodePassword(PASSWORD), "checkCode", gateway().lastCode(phone)));
        return cookie.getUserInfo();
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static void call(String service, Map<String, Object> params) {
        post(new MethodTypeReference<Object>(service, params, "test") {
        });
    }

    private static <T> Response<T> post(MethodTypeReference<T> request) {
        try {
            Response<T> response = FxUtil.doPostHttp(request);
            if (response.statusError() || response.retCode != 0) {
                throw new AssertionError(request.method + ": " + response.message);
            }
            return response;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its clock, by small steps) until the condition holds, 15 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Starts, as the host would, the Activity the app asked for last; null when there is none. */
    @SuppressWarnings("unchecked")
    public static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), handedOver(intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts, as the host would, the Service the app asked for last (an IntentService then works
     * on its own thread); null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static Service startNextService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return null;
        }
        try {
            Class<Service> cls = (Class<Service>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to ask for an Activity of this class, and starts it. */
    public static <T extends Activity> T startNext(Class<T> cls) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(cls.getName()));
        return start(cls, handedOver(next[0]));
    }

    /** Waits for the screen to finish and hands its result to the one that started it, as the host does. */
    public static void returnResult(Activity caller, Activity finished) {
        waitUntil(finished::isFinishing);
        Intent data = shadowOf(finished).getResultIntent();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                data == null ? null : handedOver(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent as the host hands it over: marshalled, its extras read with the app's class loader. */
    private static Intent handedOver(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(AppHost.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
