/*
 * Stand-in for com.umeng.message.MessageNotificationQueue (Umeng push SDK, not served by a
 * registry): the push notifications shown, oldest first. The stand-in shows no notifications, so
 * it stays empty.
 */
package com.umeng.message;

import com.umeng.message.entity.UNotificationItem;

import java.util.LinkedList;

public class MessageNotificationQueue {
    private static final MessageNotificationQueue INSTANCE = new MessageNotificationQueue();

    private final LinkedList<UNotificationItem> mItems = new LinkedList<>();

    public static MessageNotificationQueue getInstance() {
        return INSTANCE;
    }

    /** The oldest item, removed, or null when there is none. */
    public synchronized UNotificationItem pollFirst() {
        return mItems.pollFirst();
    }
}
