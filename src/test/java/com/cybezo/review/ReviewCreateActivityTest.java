/*
 * A Robolectric test of creating a review. The screen is started with one file item, and a
 * reviewer is handed back as if from the picker. Sending must then store the review, store a
 * message for the reviewer, finish the screen and open the comment screen for the new review.
 * setUp starts the stub message server and logs in before each test, and tearDown stops it.
 */
package com.cybezo.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.User;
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

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * Ann sends plan.docx to Bo for review.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewCreateActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = MessageTestSupport.start(app);
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theReviewIsCreatedForTheChosenReviewersAndItsPageOpens() throws Exception {
        // A file item built by hand, id 11 and name plan.docx, passed under "items" in an
        // ArrayList so it travels as a Serializable extra.
        FileItem file = new FileItem();
        file.id = 11;
        file.name = "plan.docx";
        file.setType("file");
        ArrayList<BaseItem> items = new ArrayList<>();
        items.add(file);
        final ReviewCreateActivity activity = Robolectric.buildActivity(ReviewCreateActivity.class,
                new Intent().putExtra("items", items)).setup().get();
        // The choose button starts the picker for a result; the request is read and answered
        // directly instead of running the picker.
        activity.findViewById(R.id.review_choose).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        User bo = new User();
        bo.setId(2);
        bo.setName("Bo Sales");
        ArrayList<User> picked = new ArrayList<>();
        picked.add(bo);
        // Chosen users come back under "selected_list", here only user id 2.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_list", picked));

        activity.findViewById(R.id.review_send).performClick();

        // The test reads the store only after the screen finishes, relying on the review being
        // saved by then.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        Store store = server.getStore();
        // The stored review takes its name from the file; its only reviewer and the first stored
        // message both belong to user 2.
        JsonObject review = store.reviews.values().iterator().next();
        assertEquals("plan.docx", review.get("name").getAsString());
        assertEquals(2, review.getAsJsonArray("reviewers").get(0).getAsJsonObject().get("id").getAsLong());
        assertEquals(2, store.messages.get(0).user_id);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewCommentListActivity.class.getName(), next.getComponent().getClassName());
        // The comment screen must receive the new review's id; 0 is only the fallback when the
        // extra is missing.
        assertEquals(review.get("id").getAsLong(), next.getLongExtra("review_id", 0));
    }
}
