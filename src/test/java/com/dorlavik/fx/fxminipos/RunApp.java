/*
 * Drives the whole app under Robolectric, from the activity the manifest marks as launcher,
 * through every guide page and then the four home tabs, and saves a PNG of each screen. Each
 * screen follows the same steps: wait for its own condition through AppHost.waitUntil, let
 * waitForServer run the main looper and draw frames, then let shot lay the window out at a fixed
 * size and write the file. The order is required, because only the fake drag past the last guide
 * page leads on to HomeActivity, which startNext then picks up.
 */
package com.dorlavik.fx.fxminipos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.views.TabPageWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (`mvn test -Prun`): the gateway replacement, then the app from its launcher
 * entry through the guide pages to the four home tabs, a screenshot of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class RunApp {

    @Test
    public void run() throws Exception {
        System.out.println("gateway replacement at " + AppHost.gateway().url());
        // The launch intent is resolved from the package manager, so the run starts whatever
        // activity the manifest declares as launcher instead of naming one here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName yields Class<?>, so the cast to Class<Activity> is unchecked and would
        // only fail when AppHost uses it.
        @SuppressWarnings("unchecked")
        Activity splash = AppHost.start((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        ViewPager pager = (ViewPager) splash.findViewById(R.id.index_pager);
        // Screens are named from 1, so a pager with three pages gives guide-1, guide-2 and
        // guide-3.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            // Picasso loads the guide images off the main thread.
            AppHost.waitUntil(() -> imagesShown(pager));
            waitForServer(splash);
            shot(splash, "guide-" + (i + 1));
        }
        // Past the last page the guide goes home.
        pager.beginFakeDrag();
        // A drag needs beginFakeDrag before it and endFakeDrag after it; a negative offset moves
        // the content left, as a swipe to the next page does.
        pager.fakeDragBy(-200);
        pager.endFakeDrag();

        // The drag is expected to have started HomeActivity; startNext is what takes it up.
        HomeActivity home = AppHost.startNext(HomeActivity.class);
        TabPageWidget tabs = (TabPageWidget) home.findViewById(R.id.main_bottom_widget);
        // The tab count is fixed at four, giving home-tab0 to home-tab3.
        for (int tab = 0; tab < 4; tab++) {
            tabs.getChildAt(tab).performClick();
            // The condition is already true, so this wait ends at its first check.
            AppHost.waitUntil(() -> true);
            waitForServer(home);
            shot(home, "home-tab" + tab);
        }
    }

    /**
     * True when every attached ImageView child has a drawable; other child types are ignored, and
     * a pager with no children counts as shown.
     */
    private static boolean imagesShown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ImageView && ((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Waits for the server's answers and the pictures, drawing frames meanwhile as a display does
     * (a tab's page scrolls in on them; Picasso hands its pictures over after a short delay).
     */
    private static void waitForServer(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from being given a zero size before the decor view
        // has been laid out.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // Twenty rounds give about one second of real time for background threads and one second
        // of looper clock for posted and delayed work.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(frame));
        }
    }

    private static void shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        // Measuring and laying out exactly at 480 by 800 gives every shot the same size, whatever
        // layout the window has done so far.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists; that result is not needed.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen reached: " + activity.getClass().getSimpleName() + " -> target/screens/" + name + ".png");
    }
}
