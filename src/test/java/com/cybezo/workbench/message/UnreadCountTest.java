/*
 * Robolectric test of the unread badge on MainActivity's Messages tab. Two follow messages for
 * user 2 are put in the server's Store before login, and the login's unread count seeds
 * MessageUnReadManager. The badge is then polled until it shows each expected number. Opening one
 * message lowers the count, and a push broadcast through CybezoPush for a third message raises it
 * again. tearDown destroys the activity before stopping the server.
 */
package com.cybezo.workbench.message;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.coredata.CoreDataManager;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.tools.CybezoPush;
import com.cybezo.tools.Type;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * Bo's unread count on the main screen's Messages tab, after he reads a message and when one is
 * pushed to him.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadCountTest {
    private StubServer server;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        main.destroy();
        server.stop();
    }

    /**
     * Adds a follow message for user 2 on file_11 and sets its text, which the Messages list shows
     * and tapRow looks for.
     */
    private Store.Message follow(String text) {
        Store.Message message = server.getStore().addMessage(2, "follow", "file_11", new com.google.gson.JsonObject());
        message.message_content = text;
        return message;
    }

    /** Waits until the Messages tab shows the count. */
    private void waitForCount(final String count) throws Exception {
        final TextView unread = (TextView) main.get().findViewById(R.id.main_tab_unread);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShown keeps a hidden badge that still holds an old number from passing.
                return unread.isShown() && count.equals(unread.getText().toString());
            }
        }));
    }

    @Test
    public void theMessagesTabCountsTheUnreadMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreDataManager.init(app);
        server = MessageTestSupport.start(app);
        follow("Ann renamed plan.docx");
        follow("Ann moved plan.docx");
        // As the login does.
        MessageUnReadManager.getInstance().setUnreadCount(ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2").user.getUnread_message_count());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForCount("2");

        FolderTestSupport.tapRow(FolderTestSupport.openTab(main.get(), "Messages"), "Ann moved plan.docx");
        waitForCount("1");

        Store.Message pushed = follow("Ann shared plan.docx");
        // The push carries the new message's id. One message is still unread after the tap, so the
        // badge goes from 1 to 2.
        CybezoPush.sendMessageBroadcast(app, Type.getui, "{\"notification_type\":\"normal\",\"id\":" + pushed.id
                + ",\"type\":\"follow\",\"object_typed_id\":\"file_11\",\"modified_at\":1,\"unread_count\":1,\"most_recent_message\":{}}");
        waitForCount("2");
    }
}
