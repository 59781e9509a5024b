/*
 * Follows one pushed notification from arrival to deletion. After sign-in the home screen is
 * opened, the message is handed to push, and the test waits for MessagePushService and an unread
 * badge of "1". The notice list is reached through the merchant tab's top button, where the first
 * row must show the title and the unread marker. Opening that row must hide the marker and the
 * badge, and a long press with the first dialog item must empty the list. The helpers find views
 * by position and look them up again on every call, so they always return current holders.
 */
package com.dorlavik.fx.fxminipos.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.MessagePushService;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.fragments.HomeMerchantFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.message.PushAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** A pushed notice lands in the notice table, is listed unread, opened, read and deleted. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

    @BeforeClass
    public static void host() {
        // Only starts the gateway before the test; the returned instance is not kept.
        AppHost.gateway();
    }

    @Test
    public void pushedNoticeIsListedOpenedReadAndDeleted() {
        String phone = "13911000001";
        AppHost.signIn(phone);
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        // As the splash does at the program's start (not started here: it marks the first run done).
        PushAgent.getInstance(home).setPushIntentServiceClass(MessagePushService.class);
        PushAgent.handMessage(RuntimeEnvironment.getApplication(), "{\"msg_id\":\"n1\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"到账通知\",\"text\":\"您的提现已到账\"},\"extra\":{\"uid\":\"" + phone + "\"}}");
        // Runs queued services until the one started is MessagePushService.
        AppHost.waitUntil(() -> AppHost.startNextService() instanceof MessagePushService);
        // One unread notice should read "1" on a visible badge.
        AppHost.waitUntil(() -> "1".equals(badge(home).getText().toString()) && badge(home).getVisibility() == View.VISIBLE);

        homeTopButton(home).performClick();
        NoticeListActivity list = AppHost.startNext(NoticeListActivity.class);
        assertEquals("到账通知", text(row(list), R.id.item_message_title));
        // A visible item_message_stitle marks the row as unread.
        assertEquals(View.VISIBLE, row(list).findViewById(R.id.item_message_stitle).getVisibility());

        row(list).performClick();
        NoticeDetailActivity detail = AppHost.startNext(NoticeDetailActivity.class);
        AppHost.waitUntil(() -> "您的提现已到账".equals(text(detail.getWindow().getDecorView(), R.id.noticedetail_txt_content)));
        // The list activity stays underneath the detail screen and must update its row once the
        // notice has been read.
        AppHost.waitUntil(() -> row(list).findViewById(R.id.item_message_stitle).getVisibility() == View.GONE);
        // With no unread notices left, the badge is hidden.
        assertEquals(View.GONE, badge(home).getVisibility());

        row(list).performLongClick();
        // Item 0 of the long-press dialog is expected to delete the row, which the empty adapter
        // check below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.waitUntil(() -> rows(list).getAdapter().getItemCount() == 0);
    }

    /** The unread count on the last tab (more, with the message center). */
    private static TextView badge(HomeActivity home) {
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.main_bottom_widget);
        // The badge is the second child of the last tab's FrameLayout.
        return (TextView) ((FrameLayout) tabs.getChildAt(tabs.getChildCount() - 1)).getChildAt(1);
    }

    private static View homeTopButton(HomeActivity home) {
        // Searches the home activity's platform fragments; AssertionError when no
        // HomeMerchantFragment is attached.
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof HomeMerchantFragment) {
                return f.getView().findViewById(R.id.topbar_txt_button);
            }
        }
        throw new AssertionError("no home tab");
    }

    private static RecyclerView rows(NoticeListActivity list) {
        // activity_frame is a SuperRecyclerView; the rows live in its inner RecyclerView.
        return ((SuperRecyclerView) list.findViewById(R.id.activity_frame)).getRecyclerView();
    }

    private static View row(NoticeListActivity list) {
        // Running 100 ms of looper time first lets pending adapter updates post before the holder
        // at position 0 is waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHost.waitUntil(() -> rows(list).findViewHolderForAdapterPosition(0) != null);
        return rows(list).findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
