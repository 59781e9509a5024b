/*
 * Test helpers that drive the app end to end under Robolectric against a local Gateway. gateway()
 * starts the gateway once and publishes its url as the system property fx.gateway, which has to
 * happen before FxUtil first reads it. signIn and call send real service requests through
 * FxUtil.doPostHttp and fail the test on any error answer. The UI helpers start Activities and
 * Services the way the platform would, pass intents through a Parcel, and run the main looper
 * after each action so queued work lands before assertions. waitUntil is the polling loop most of
 * them rest on.
 */
package com.dorlavik.fx.fxminipos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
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
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.views.EditCellView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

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
    /**
     * One gateway per class loader, made lazily under the class lock and never stopped here.
     */
    private static Gateway gateway;

    private AppHost() {
    }

    /** Call before the app first touches FxUtil: P_URL reads the setting once. */
    public static synchronized Gateway gateway() {
        // synchronized, so two tests racing here still start only one gateway and set the property
        // once.
        if (gateway == null) {
            try {
                gateway = Gateway.start();
            } catch (IOException e) {
                // A failure to start becomes unchecked, so callers need no throws clause and the
                // test stops at once.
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
        // Asks for a code first, so the gateway has one for this phone for lastCode to return to
        // UserReg.
        call("GetCode", map("mobile", phone));
        // Passwords are encoded with AppCookie's own encoder, so the gateway sees what the app
        // would send.
        call("UserReg", map("mobile", phone, "pwd", cookie.getEncodePassword(PASSWORD), "type", "1",
                "checkCode", gateway().lastCode(phone)));
        // As an anonymous subclass, the type argument UserInfo is recorded in the class's generic
        // superclass, where it can be read at run time.
        Response<UserInfo> login = post(new MethodTypeReference<UserInfo>("UserLogin",
                map("phoneNumber", phone, "password", cookie.getEncodePassword(PASSWORD),
                        "issuerOrgNo", cookie.getDefaultMerchantId()), "test") {
        });
        // The token is stored before ResetPayPwd, which then goes out with the signed-in user's
        // token.
        cookie.setUserInfoAndToken(login.getResponse());
        // Asks for a fresh code for ResetPayPwd and reads it again through lastCode.
        call("GetCode", map("mobile", phone));
        call("ResetPayPwd", map("realName", "张三", "idno", "110101199001011234",
                "pwd", cookie.getEncodePassword(PASSWORD), "checkCode", gateway().lastCode(phone)));
        // Returns what the cookie now holds, not the login answer itself.
        return cookie.getUserInfo();
    }

    /**
     * Makes merchant 800000000000016 (鲜果坊) the default, as choosing it does; a test that calls
     * this calls builtInMerchant() in its @After.
     */
    public static MerChant fruitShop() {
        // Only the id and name are set. Other MerChant fields keep their defaults.
        MerChant fruit = new MerChant();
        fruit.merchantId = "800000000000016";
        fruit.orgName = "鲜果坊";
        // Changes the default merchant shared by every later test in the class loader, which is
        // why builtInMerchant has to restore it.
        AppCookie.getInstance().initDefaultMerchant(fruit);
        return fruit;
    }

    /** Makes the app's built-in merchant the default again. */
    public static void builtInMerchant() {
        AppCookie.getInstance().initDefaultMerchant(AppCookie.getInstance().getBuildMerchant());
    }

    /** Fetches the signed-in user again (GetUser) and keeps it, as the home screen refreshes it. */
    public static void refreshUser() {
        // GetUser is sent with no parameters, and its answer replaces the stored user.
        AppCookie.getInstance().setUserInfo(post(new MethodTypeReference<UserInfo>(FxUtil.USERINFO, null, "test") {
        }).getResponse());
    }

    /** Key, value pairs as a map. */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Keys must be Strings, and a repeated key keeps its last value. An odd count fails on the
        // last key with ArrayIndexOutOfBoundsException. For example, map("a", 1, "b", 2) gives
        // {a=1, b=2}.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** One gateway call as the app sends it, with the signed-in user's token; its data, or fails on an error answer. */
    public static Object call(String service, Map<String, Object> params) {
        // Declared through an anonymous subclass like the others, with Object as its type
        // argument.
        return post(new MethodTypeReference<Object>(service, params, "test") {
        }).getResponse();
    }

    /** The same with the parameters as key, value pairs. */
    public static Object call(String service, Object... keyValues) {
        return call(service, map(keyValues));
    }

    private static <T> Response<T> post(MethodTypeReference<T> request) {
        try {
            Response<T> response = FxUtil.doPostHttp(request);
            // Either a status error or a nonzero retCode fails the test, with the service name in
            // the message.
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
        // The deadline is wall-clock time, separate from the looper's own clock, which idleFor
        // moves.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs work already queued before the first check, so a condition that is already due
            // succeeds without advancing the clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Moves the main looper's clock 50ms so delayed messages such as timers and
            // postDelayed calls come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A real pause gives the app's background threads time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes the Activity with this intent, as the host does, and runs the main looper. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // This is the instance created before setup, and the wrapper below captures it for cloning
        // the inflater.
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
        // Registered before setup, so content provider calls made while the Activity starts reach
        // MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // setup runs create, start, postCreate, resume and makes the window visible, in that
        // order.
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Starts, as the host would, the Activity the app asked for last; null when there is none. */
    @SuppressWarnings("unchecked")
    public static Activity startNext() {
        // Reading takes the intent off the application's queue, so a second call sees the one
        // before it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // The Activity gets a Parcel copy of the intent rather than the object the app built.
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
            // Flags 0 and start id 1. The returned Service has been created and has received this
            // one start command.
            return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to ask for an Activity of its own (passing by the host's permission requests). */
    public static Intent nextIntent() {
        final Intent[] next = new Intent[1];
        // Every poll takes an intent off the queue, so implicit requests without a component are
        // consumed and dropped.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    /** Waits for the app to ask for an Activity of this class, and starts it (passing by other requests). */
    public static <T extends Activity> T startNext(Class<T> cls) {
        final Intent[] next = new Intent[1];
        // Requests for other classes are consumed and dropped while it waits.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(cls.getName()));
        return start(cls, handedOver(next[0]));
    }

    /** Waits for the screen to finish and hands its result to the one that started it, as the host does. */
    public static void returnResult(Activity caller, Activity finished) {
        // isFinishing turns true as soon as the screen calls finish().
        waitUntil(finished::isFinishing);
        Intent data = shadowOf(finished).getResultIntent();
        // The finished screen's own intent goes back as the request, with its result code. Missing
        // data stays null.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                data == null ? null : handedOver(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent as the host hands it over: marshalled, its extras read with the app's class loader. */
    private static Intent handedOver(Intent intent) {
        // A round trip through a Parcel gives a fresh copy whose extras are unmarshalled on first
        // read, as they are between processes.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // Without the app's class loader, the app's own Parcelable or Serializable extras
            // could not be read back.
            copy.setExtrasClassLoader(AppHost.class.getClassLoader());
            return copy;
        } finally {
            // The Parcel goes back to the pool even when reading it throws.
            parcel.recycle();
        }
    }

    /**
     * Starts, as the host would, the Activity the caller asked for last (for a result), and hands
     * its result back to the caller as returnResult does (the scanner and UnionPay stand-ins finish at once).
     */
    @SuppressWarnings("unchecked")
    public static Activity result(Activity caller) {
        // Takes the first request that names a component, of any class, passing over implicit
        // ones.
        Intent intent = nextIntent();
        Activity started;
        try {
            started = start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), handedOver(intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        returnResult(caller, started);
        return started;
    }

    /** The text the shown views under root show (TextViews), one per line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree. Each view's own flag decides,
        // checked as the recursion descends.
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Any TextView subclass, such as a Button or EditText, counts, and each adds one line.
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
        View view = find(root, text, true);
        if (view == null) {
            throw new AssertionError("no shown text " + text);
        }
        // Climbs from the matched view to the nearest ancestor with a click listener, as a tap on
        // the text would reach it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The TextView under root that shows the text (shown or not); null when there is none. */
    public static View textView(View root, String text) {
        return find(root, text, false);
    }

    private static View find(View view, String text, boolean shownOnly) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only a view whose whole text equals the given text matches. A longer text that merely
        // contains it does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth first in child order, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, shownOnly);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view of this id on the screen. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            // The message names the id's resource entry, which makes the failure readable.
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list (a SuperRecyclerView) with a TextView that shows the text; null while there is none. */
    public static View row(View list, String text) {
        RecyclerView rows = ((SuperRecyclerView) list).getRecyclerView();
        // Only rows attached to the RecyclerView right now are searched, not positions that are
        // scrolled away.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (textView(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the list (a RecyclerView or SuperRecyclerView) to hold this position, scrolls to it and gives its row. */
    public static View rowAt(View list, int position) {
        RecyclerView rows = list instanceof SuperRecyclerView ? ((SuperRecyclerView) list).getRecyclerView() : (RecyclerView) list;
        // Waits first for the adapter to hold the position, then for the row to be bound after the
        // scroll.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > position);
        rows.scrollToPosition(position);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The fragment of page i of the screen's pager (its adapter tags each page by pager id and position), once it is there. */
    public static Fragment pagerPage(Activity screen, int pagerId, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + item id,
        // and its default item id is the position.
        String tag = "android:switcher:" + pagerId + ":" + i;
        waitUntil(() -> screen.getFragmentManager().findFragmentByTag(tag) != null);
        return screen.getFragmentManager().findFragmentByTag(tag);
    }

    /** The storefront (the home screen's first tab page), once its view is there. */
    public static View storefront(Activity home) {
        // Page 0 of the pager with id main_content on the home screen.
        Fragment page = pagerPage(home, R.id.main_content, 0);
        waitUntil(() -> page.getView() != null);
        return page.getView();
    }

    /** The storefront, once the view of this id shows on it. */
    public static View storefront(Activity home, int shownId) {
        View page = storefront(home);
        // isShown also requires every ancestor to be visible, so a view inside a hidden section
        // does not count.
        waitUntil(() -> page.findViewById(shownId) != null && page.findViewById(shownId).isShown());
        return page;
    }

    /** Taps the ListView's item at this position, as a user does. */
    public static void clickRow(ListView list, int position) {
        // getChildAt takes a child index, which equals the list position only while the first row
        // shown is position 0.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app logged this message under this tag. */
    public static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** Pulls the list down with a finger, as for pull-to-refresh. */
    public static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // A 390px drag straight down at x 100, from y 10 to 400 over 150ms, with every event
        // sharing the same down time.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Index i holds the key for digit i, so a digit character c maps to KEYS[c - '0'].
     */
    private static final int[] KEYS = {R.id.keyboard_txt_0, R.id.keyboard_txt_1, R.id.keyboard_txt_2, R.id.keyboard_txt_3,
            R.id.keyboard_txt_4, R.id.keyboard_txt_5, R.id.keyboard_txt_6, R.id.keyboard_txt_7, R.id.keyboard_txt_8, R.id.keyboard_txt_9};

    /** Types digits on the pay-password pad (the last popup shown) as a user taps its keys. */
    public static void typeOnPad(String digits) {
        // Reads the latest popup the application showed each time, and waits until it is showing
        // with the pad's keys inflated.
        waitUntil(() -> pad() != null && pad().isShowing() && pad().getContentView().findViewById(KEYS[0]) != null);
        for (char c : digits.toCharArray()) {
            // Taps run in order on the same pad. A character that is not a digit falls outside
            // KEYS.
            pad().getContentView().findViewById(KEYS[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow pad() {
        // Whatever popup was shown last, so the pad must be the most recent one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Stands in for the camera app: writes a picture to the output file of the capture request
     * the caller made last, and hands RESULT_OK back to it.
     */
    public static void takePicture(Activity caller) throws IOException {
        Intent capture;
        do {
            // Takes requests off the caller's queue until a capture request appears. Requests of
            // other kinds before it are consumed and dropped.
            capture = shadowOf(caller).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction()));
        // Writes to the path of the EXTRA_OUTPUT uri, which MediaScanner resolves to the app's own
        // file.
        try (FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            // A blank 64 by 48 bitmap, stored as a JPEG at quality 90.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, since the picture is already in the file the app asked for.
        shadowOf(caller).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the EditCellView of this id, as a user does. */
    public static void type(Activity activity, int cell, String text) {
        ((EditCellView) activity.findViewById(cell)).getEditText().setText(text);
    }

    /**
     * Taps the get-code button of the code cell (an AuthCodeCellView), waits for the app to take
     * the answer (its toast) and types the code the phone received.
     */
    public static void enterCode(Activity activity, int cell, String phone) {
        EditCellView code = activity.findViewById(cell);
        // Counts toasts before the tap, so only a toast shown after it ends the wait.
        int toasts = ShadowToast.shownToastCount();
        code.findViewById(R.id.authcode_btn_get).performClick();
        waitUntil(() -> gateway().lastCode(phone) != null && ShadowToast.shownToastCount() > toasts);
        // The code is typed only after the toast, so it is the one the tap requested.
        code.setEditView(gateway().lastCode(phone));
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
            // The method name and extras are ignored. Any call answers with the file uri of arg
            // under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries and the other operations below do nothing, returning null or 0.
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
}
