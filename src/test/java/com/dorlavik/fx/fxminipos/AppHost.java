package com.dorlavik.fx.fxminipos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.util.FxUtil;

import java.io.File;
import java.io.FileOutputStream;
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
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        final T activity = controller.get();
        // As on a device, the Activity's base context inflates views in the Activity (BaseActivity
        // inflates through it); Robolectric attaches every Activity to the application's context.
        ReflectionHelpers.setField(ContextWrapper.class, activity, "mBase", new ContextWrapper(activity.getBaseContext()) {
            @Override
            public Object getSystemService(String name) {
                return LAYOUT_INFLATER_SERVICE.equals(name) ? LayoutInflater.from(getBaseContext()).cloneInContext(activity)
                        : super.getSystemService(name);
            }
        });
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        controller.setup();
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
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to ask for an Activity of this class, and starts it (passing by other requests). */
    public static <T extends Activity> T startNext(Class<T> cls) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(cls.getName()));
        return start(cls, next[0]);
    }

    /**
     * Stands in for the camera app: writes a picture to the output file of the capture request
     * the caller made last, and hands RESULT_OK back to it.
     */
    public static void takePicture(Activity caller) throws IOException {
        Intent capture;
        do {
            capture = shadowOf(caller).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction()));
        try (FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(caller).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The host's media provider, as far as a camera request needs it: a file:// output is
     * "scanned" (arg: its path) to the file's own uri, so the camera writes to the app's file.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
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
