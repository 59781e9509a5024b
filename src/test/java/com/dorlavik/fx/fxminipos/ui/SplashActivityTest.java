/*
 * Starts SplashActivity three times in one run to check its first, second and later paths. The
 * first start shows a three-page guide, which is left by dragging past its last page. The second
 * shows the splash view, and the third finishes at once. Every path starts HomeActivity.
 */
package com.dorlavik.fx.fxminipos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide on the first run, then the splash fade, then straight home within one run. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void host() {
        AppHost.gateway();
    }

    @Test
    public void guideOnFirstRunThenFadeThenStraightHome() {
        SplashActivity first = AppHost.start(SplashActivity.class, null);
        ViewPager pager = (ViewPager) first.findViewById(R.id.index_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumping to the last page and fake-dragging 200 px further left leaves the guide, which
        // starts home and finishes the splash.
        pager.setCurrentItem(2, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        AppHost.startNext(HomeActivity.class);
        assertTrue(first.isFinishing());

        SplashActivity second = AppHost.start(SplashActivity.class, null);
        // Only the first start shows the guide; the second has no pager, only the splash view.
        assertNull(second.findViewById(R.id.index_pager));
        assertNotNull(second.findViewById(R.id.splash));
        AppHost.startNext(HomeActivity.class);
        assertTrue(second.isFinishing());

        SplashActivity third = AppHost.start(SplashActivity.class, null);
        // By the third start the splash finishes at once and goes straight home.
        assertTrue(third.isFinishing());
        AppHost.startNext(HomeActivity.class);
    }
}
