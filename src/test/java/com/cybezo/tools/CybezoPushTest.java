/*
 * Feeds one comment message, as JSON, to CybezoPush.sendMessageBroadcast under Robolectric with Bo
 * logged in. It follows the message through the unread count, the posted notification and that
 * notification's delete intent. setUp clears the default EventBus instance by reflection before
 * starting the message server, then initialises CoreDataManager and logs in. After each broadcast
 * the main looper is idled, so its handlers have run before the checks.
 */
package com.cybezo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.coredata.CoreDataManager;
import com.cybezo.model.message.Message;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.workbench.message.MessageTestSupport;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * A comment message pushed to Bo: counted, shown as a notification that opens the comments, and
 * removed when the notification is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CybezoPushTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Message lists of earlier tests' screens, still subscribed, would count the push again.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        // Clearing the static defaultInstance field makes the next EventBus.getDefault build a new
        // bus with no subscribers.
        bus.setAccessible(true);
        bus.set(null, null);
        server = MessageTestSupport.start(app);
        CoreDataManager.init(app);
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPushedCommentIsCountedShownAndOpensTheComments() {
        int before = MessageUnReadManager.getInstance().getUnreadCount();
        // A normal comment message with id 77 on file 11, with one unread.
        String json = "{\"notification_type\":\"normal\",\"id\":77,\"type\":\"comment\",\"object_typed_id\":\"file_11\","
                + "\"modified_at\":1,\"unread_count\":1,\"message_content\":\"Ann Admin: see the totals\",\"most_recent_message\":{}}";
        CybezoPush.sendMessageBroadcast(app, Type.getui, json);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The message is counted once, relative to the count before it arrived.
        assertEquals(before + 1, MessageUnReadManager.getInstance().getUnreadCount());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under tag 77 and id 1.
        Notification notification = shadowOf(manager).getNotification("77", 1);
        // Its content intent opens FileCommentListActivity, with the Message of id 77 as the
        // message extra.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FileCommentListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(77, ((Message) open.getSerializableExtra("message")).getId());

        // Sends the delete intent as a broadcast, as Android does when a notification is
        // dismissed. Afterwards no notification remains.
        app.sendBroadcast(shadowOf(notification.deleteIntent).getSavedIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
