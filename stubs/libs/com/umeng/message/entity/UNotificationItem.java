/*
 * Stand-in for com.umeng.message.entity.UNotificationItem (Umeng push SDK, not served by a
 * registry): a shown push notification, by its notification id.
 */
package com.umeng.message.entity;

public class UNotificationItem {
    public int id;
}
