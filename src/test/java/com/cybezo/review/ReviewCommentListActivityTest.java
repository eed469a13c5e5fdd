/*
 * Robolectric tests of the review comment screen against a stub message server. setUp logs in with
 * the first account and creates a review named "Q3 plan" of file_11 for user id 2. It then logs in
 * with the second account, so every test acts as that user. The tests open the screen three ways:
 * from the stored review message, from a tap in the main screen's messages tab, and straight from
 * a review id. Each then sends a comment and checks the stub store. shown counts the list
 * adapter's rows and is polled, because rows appear only after the server answers.
 */
package com.cybezo.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.contacts.ContactsTestSupport;
import com.cybezo.contacts.addcontact.ReviewAtSelectActivity;
import com.cybezo.coredata.CoreDataManager;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.json.JSON;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.workbench.message.MessageTestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * Ann sends plan.docx to Bo for review; Bo opens the review message and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewCommentListActivityTest {
    private Application app;
    private StubServer server;
    /**
     * The stub server's store, kept so tests can check what the screens sent and which messages
     * were stored.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = MessageTestSupport.start(app);
        store = server.getStore();
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        // Runs createReview through inBackground and waits for it, so the review exists before the
        // second login; the returned bundle is not used.
        ServerTestSupport.inBackground(new Callable<DataTypes.ReviewInfoBundle>() {
            @Override
            public DataTypes.ReviewInfoBundle call() {
                return NetworkManager.getInstance(app).createReview("Q3 plan", new String[]{"file_11"}, new long[]{2}, null);
            }
        });
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts rows in the adapter, not children laid out on screen, so it counts comments even
     * before any layout pass.
     */
    private static int shown(ReviewCommentListActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.comment_list)).getAdapter().getItemCount();
    }

    @Test
    public void aReviewerCommentsAndTheSenderIsTold() throws Exception {
        // The first review-type message is the one setUp's createReview produced; open turns it
        // into the intent the screen is started with.
        Message message = MessageTestSupport.messages(MessageType.review).get(0);
        final ReviewCommentListActivity activity = Robolectric.buildActivity(ReviewCommentListActivity.class,
                MessageTestSupport.open(message)).setup().get();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The subject joins the review's name and its file's name with a newline, "Q3
                // plan" then "plan.docx".
                return ((TextView) activity.findViewById(R.id.comment_subject)).getText().toString().equals("Q3 plan\nplan.docx");
            }
        }));

        ((EditText) activity.findViewById(R.id.comment_input)).setText("Totals look right");
        activity.findViewById(R.id.comment_send).performClick();

        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity) == 1;
            }
        }));
        // Sending stores a new message; the newest one is addressed to user 1 and puts the
        // commenter's display name and a colon before the comment text.
        Store.Message told = store.messages.get(store.messages.size() - 1);
        assertEquals(1, told.user_id);
        assertEquals("Bo Sales: Totals look right", told.message_content);
        // Every stored message for user 2 must have no unread count left after the screen is
        // opened and the comment sent.
        for (Store.Message own : store.messages) {
            if (own.user_id == 2) {
                assertEquals(0, own.unread_count);
            }
        }
    }

    @Test
    public void twoPeoplePickedWithTheAtPickerAreMentionedAndTheServerNamesThem() throws Exception {
        // As the application's start does.
        JSON.registerAdapter(BaseItem.class, new BaseItem.BaseItemJsonDeserializer());
        // CoreDataManager is set up before MainActivity is built, together with the deserializer
        // registered above.
        CoreDataManager.init(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens the Messages tab and taps the row titled with the review's name; the intent that
        // tap started is replayed into the comment screen.
        FolderTestSupport.tapRow(FolderTestSupport.openTab(main.get(), "Messages"), "Q3 plan");
        final ReviewCommentListActivity activity = Robolectric.buildActivity(ReviewCommentListActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // Its messages page no longer hears of new messages.
        main.destroy();

        // The @ button starts the contact picker for a result; its intent is kept so the picker's
        // answer can be delivered to the same request.
        activity.findViewById(R.id.comment_at).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ReviewAtSelectActivity.class, intent).setup().get();
        ContactsTestSupport.waitForRow(picker, "Ann Admin").performClick();
        ContactsTestSupport.waitForRow(picker, "Chen Engineer").performClick();
        // The add button shows the count of picked contacts, "Add(2)" after two taps; pressing it
        // sets the picker's result.
        FolderTestSupport.waitForText(picker.getWindow().getDecorView(), "Add(2)").performClick();
        // Receiving the result puts the picked names into the input as mentions, so append keeps
        // them in front of the typed words instead of replacing them.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) activity.findViewById(R.id.comment_input)).append("please look");
        activity.findViewById(R.id.comment_send).performClick();

        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity) == 1;
            }
        }));
        // The stub store keeps comments per review; this reads the first comment of the first
        // review, the only one in this test.
        JsonObject comment = store.reviewComments.values().iterator().next().get(0);
        assertEquals("@Ann Admin @Chen Engineer please look", comment.get("content").getAsString());
        // mentioned_users lists the picked people in the order they were tapped.
        assertEquals("Ann Admin", comment.getAsJsonArray("mentioned_users").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Chen Engineer", comment.getAsJsonArray("mentioned_users").get(1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aReviewerDeletesTheirComment() throws Exception {
        // Starts the screen straight from the stored review's id under "review_id", without going
        // through a message.
        final ReviewCommentListActivity activity = Robolectric.buildActivity(ReviewCommentListActivity.class,
                new android.content.Intent().putExtra("review_id", store.reviews.keySet().iterator().next())).setup().get();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.comment_subject)).getText().length() > 0;
            }
        }));
        ((EditText) activity.findViewById(R.id.comment_input)).setText("First look");
        activity.findViewById(R.id.comment_send).performClick();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity) == 1;
            }
        }));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.comment_list);
        // The activity was never made visible, so nothing has laid out the list; measuring and
        // laying it out gives it the child views getChildAt needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        // The delete control sits in each row's own view, so it is reached through the first
        // laid-out child.
        list.getChildAt(0).findViewById(R.id.comment_delete).performClick();

        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity) == 0;
            }
        }));
        // The review's comment list stays in the store but must be empty after the delete.
        List<?> comments = store.reviewComments.get(store.reviews.keySet().iterator().next());
        assertTrue(comments.isEmpty());
    }
}
