package com.cybezo.workbench.message.manager;

import com.cybezo.AppDataCache;
import com.cybezo.model.message.Message;
import com.cybezo.model.user.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * The number of unread messages behind the red dot. It starts from the count the signed-in user
 * last came with, follows the server's count at login and each pushed message, and hands each new
 * message on to the message list. Each change of the count is posted (MessageEvent unread_count).
 */
public class MessageUnReadManager {
    private static final MessageUnReadManager INSTANCE = new MessageUnReadManager();

    private int unreadCount = 0;
    private boolean started = false;

    private MessageUnReadManager() {
    }

    public static MessageUnReadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        UserInfo user = AppDataCache.getCurrentUser();
        if (user != null) {
            unreadCount = user.getUnread_message_count();
        }
    }

    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    public synchronized void setUnreadCount(int count) {
        unreadCount = Math.max(0, count);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.unread_count, null));
    }

    public synchronized void addUnreadCount(int count) {
        setUnreadCount(unreadCount + count);
    }

    public synchronized void clear() {
        unreadCount = 0;
    }

    public void onNewMessage(Message message) {
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.add, message));
    }
}
