package com.dorlavik.fx.fxminipos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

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

    /** One gateway call as the app sends it, with the signed-in user's token; its data, or fails on an error answer. */
    public static Object call(String service, Map<String, Object> params) {
        return post(new MethodTypeReference<Object>(service, params, "test") {
        }).getResponse();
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

    /** Waits for the app to ask for an Activity of its own (passing by the host's permission requests). */
    public static Intent nextIntent() {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    /** Waits for the app to ask for an Activity of this class, and starts it (passing by other requests). */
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

    /** The text the shown views under root show (TextViews), one per line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (root instanceof TextView) {
            sb.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Taps the shown text as a user does: the nearest view under it that takes clicks. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no shown text " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pulls the list down with a finger, as for pull-to-refresh. */
    public static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts, as the host would, the Activity the caller asked for last (for a result), and hands
     * its result back to the caller when it finishes at once (the scanner and UnionPay stand-ins).
     */
    @SuppressWarnings("unchecked")
    public static Activity result(Activity caller) {
        Intent intent = nextIntent();
        Activity started;
        try {
            started = start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(caller).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    private static final int[] KEYS = {R.id.keyboard_txt_0, R.id.keyboard_txt_1, R.id.keyboard_txt_2, R.id.keyboard_txt_3,
            R.id.keyboard_txt_4, R.id.keyboard_txt_5, R.id.keyboard_txt_6, R.id.keyboard_txt_7, R.id.keyboard_txt_8, R.id.keyboard_txt_9};

    /** Types digits on the pay-password pad (the last popup shown) as a user taps its keys. */
    public static void typeOnPad(String digits) {
        waitUntil(() -> pad() != null && pad().isShowing() && pad().getContentView().findViewById(KEYS[0]) != null);
        for (char c : digits.toCharArray()) {
            pad().getContentView().findViewById(KEYS[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow pad() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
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
