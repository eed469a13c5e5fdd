/*
 * Robolectric test of MessageListFragmentV2, hosted alone in a BaseActivity for the second
 * account. The first account creates that account's two messages on the server before the switch.
 * setUp waits until the adapter holds four items: the search row, the title row and both messages.
 * The test then marks the comment read, deletes the review, and finally adds a message on the
 * server and reports its id to MessageUnReadManager. Each step is checked against the server's
 * Store and the list's item count.
 */
package com.cybezo.workbench.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * Bo's message tab after Ann commented on plan.docx and sent it to him for review.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentV2Test {
    private Application app;
    private StubServer server;
    private Store store;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = MessageTestSupport.start(app);
        store = server.getStore();
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        // The comment and the review must be created while the first account is signed in, before
        // the second login on the next lines.
        ServerTestSupport.inBackground(new Callable<Object>() {
            @Override
            public Object call() {
                NetworkManager.getInstance(app).createComment("file_11", "see the totals", new long[0], new long[0], null);
                // The 2 in the id array is the same user id that bosMessage filters on.
                return NetworkManager.getInstance(app).createReview("Q3 plan", new String[]{"file_11"}, new long[]{2}, null);
            }
        });
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MessageListFragmentV2 fragment = new MessageListFragmentV2();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (RecyclerView) fragment.getView().findViewById(R.id.list);
        waitForRows(4);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The search row, the title row and the messages. */
    private void waitForRows(final int rows) throws Exception {
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Measuring and laying out the list at a fixed 480 by 1600 on every poll makes
                // RecyclerView create its row views, which the test's getChildAt calls need.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                return list.getAdapter().getItemCount() == rows;
            }
        }));
    }

    /**
     * Returns the first store message for user 2 of the given type, or null once it has been
     * deleted, which the review check relies on.
     */
    private Store.Message bosMessage(String type) {
        for (Store.Message message : store.messages) {
            if (message.user_id == 2 && message.type.equals(type)) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void messagesAreMarkedReadDeletedAndANewOneReloadsTheList() throws Exception {
        // Both messages start unread, so the manager counts 2.
        assertEquals(2, MessageUnReadManager.getInstance().getUnreadCount());
        // Newest first: the review, then the comment.
        list.getChildAt(3).findViewById(R.id.btn_mark_as_read).performClick();
        // Child 3 is the comment (0 search, 1 title, 2 review), so marking it read drops its
        // server count to 0 and the manager's total from 2 to 1.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bosMessage("comment").unread_count == 0 && MessageUnReadManager.getInstance().getUnreadCount() == 1;
            }
        }));

        // Index 2 is still the review; deleting it leaves three rows.
        list.getChildAt(2).findViewById(R.id.btn_delete).performClick();
        waitForRows(3);
        assertEquals(null, bosMessage("review"));

        Store.Message added = server.getStore().addMessage(2, "share_link", "share_link_5", new com.google.gson.JsonObject());
        Message pushed = new Message();
        pushed.setId(added.id);
        // Only the id is set on the pushed message, so the list must reload from the server to
        // grow back to four rows.
        MessageUnReadManager.getInstance().onNewMessage(pushed);
        waitForRows(4);
    }
}
