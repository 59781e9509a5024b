/*
 * Stores push notices and POS trade records through the content-provider tables FxPosDb.NoticeT
 * and FxPosDb.PosWaterT. Notices are inserted from UMessage fields, then marked read or deleted by
 * message id (nid), and counted as unread for the current user. POS rows are keyed by trade id:
 * the card response is stored at insert and can later be rewritten or read back.
 */
package com.dorlavik.fx.fxminipos.util;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.bean.RealTimeOrder;
import com.dorlavik.fx.fxminipos.provider.FxPosDb;
import com.umeng.message.MessageNotificationQueue;
import com.umeng.message.entity.UMessage;
import com.umeng.message.entity.UNotificationItem;

public class GoldDbUtil {

    /**
     * The extra keys param, type, uid and date fill the data, type, accid and time columns.
     * Without extras or a date, time is the current epoch milliseconds as text. Returns the
     * provider's Uri for the new row.
     */
    public static Uri insertNoticeMessage(ContentResolver resolver, UMessage msg) {
        ContentValues values = new ContentValues(7);
        values.put("nid", msg.msg_id);
        values.put("title", msg.title);
        values.put("content", msg.text);
        String time = null;
        if (msg.extra != null) {
            values.put("data", msg.extra.get("param"));
            values.put("type", msg.extra.get("type"));
            values.put("accid", msg.extra.get("uid"));
            time = msg.extra.get("date");
        }
        if (time == null) {
            time = "" + System.currentTimeMillis();
        }
        values.put("time", time);
        return resolver.insert(FxPosDb.NoticeT.CONTENT_URI, values);
    }

    /**
     * Only unread rows match, so a second call with the same id returns false.
     */
    public static boolean updateNoticeMessage(ContentResolver resolver, String msgid) {
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        return resolver.update(FxPosDb.NoticeT.CONTENT_URI, values, "nid= ? and read = 0", new String[]{msgid}) > 0;
    }

    /**
     * True when at least one row with that nid was removed.
     */
    public static boolean deleteNoticeMessage(ContentResolver resolver, String msgid) {
        int count = resolver.delete(FxPosDb.NoticeT.CONTENT_URI, "nid = ?", new String[]{msgid});
        return count > 0;
    }

    /**
     * Counts unread notices. With a user name set, only rows for that account or with no account
     * are counted; with none, every unread row is counted. A null context gives 0. When the count
     * is zero, it also cancels the first notification polled from Umeng's
     * MessageNotificationQueue, one item per call.
     */
    public static int getUnReadNoticeMessageCount(Context context) {
        int count = 0;
        if (context != null && context.getApplicationContext() != null) {
            ContentResolver resolver = context.getContentResolver();
            String uid = AppCookie.getInstance().getUserName();
            Cursor cursor = null;
            try {
                String select = "read = 0";
                String[] args = null;
                if (!TextUtils.isEmpty(uid)) {
                    String ext = "accid= ? OR accid IS NULL";
                    select = CommonUtil.concatSelections(ext, select);
                    args = new String[]{uid};
                }
                cursor = resolver.query(FxPosDb.NoticeT.CONTENT_URI, new String[]{"_id"}, select, args, null);
                if (cursor != null) {
                    count = cursor.getCount();
                    if (count == 0) {
                        NotificationManager notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        UNotificationItem item = MessageNotificationQueue.getInstance().pollFirst();
                        if (item != null) {
                            notification.cancel(item.id);
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return count;
    }

    /**
     * Stores one POS trade row from the order's id, batch, merchant, time and amount, plus the
     * card number, POS serial, POS number and the card's response text.
     */
    public static Uri insertPosHistory(ContentResolver resolver, RealTimeOrder order, String pan, int possn, String posNum, String response) {
        ContentValues values = new ContentValues(8);
        values.put("tradeid", order.id);
        values.put("batchno", order.batchNo);
        values.put("merchantno", order.merchantNo);
        values.put("possn", possn);
        values.put("tradedate", order.occurTime);
        values.put("amt", order.amount);
        values.put("pan", pan);
        values.put("posnum", posNum);
        values.put("cardresponse", response);
        return resolver.insert(FxPosDb.PosWaterT.CONTENT_URI, values);
    }

    /**
     * Rewrites the card response of every row with this trade id and returns how many rows
     * changed.
     */
    public static int updatePosHistory(ContentResolver resolver, String tradeid, String response) {
        ContentValues values = new ContentValues(1);
        values.put("cardresponse", response);
        return resolver.update(FxPosDb.PosWaterT.CONTENT_URI, values, "tradeid= ?", new String[]{tradeid});
    }

    /**
     * Returns the card response of the first matching row, or an empty string when there is no row
     * or no cursor. The cursor is closed on every path.
     */
    public static String getPosResponse(ContentResolver resolver, String tradeid) {
        Cursor cursor = resolver.query(FxPosDb.PosWaterT.CONTENT_URI, new String[]{"cardresponse"}, "tradeid= ?", new String[]{tradeid}, "");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
