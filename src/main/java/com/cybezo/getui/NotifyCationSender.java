package com.cybezo.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows and removes the notifications of pushed messages, each under its message's tag.
 */
public class NotifyCationSender {
    /** The notification id each shown tag was posted with. */
    private static final Map<String, Integer> idsByTag = new HashMap<>();

    public static synchronized void show(Context context, int id, String tag, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(tag, id, notification);
            idsByTag.put(tag, id);
        }
    }

    public static synchronized void cancel(Context context, String tag) {
        Integer id = idsByTag.remove(tag);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && id != null) {
            manager.cancel(tag, id);
        }
    }
}
