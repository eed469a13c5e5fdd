/*
 * Runs the two @-mention pickers against a StubServer, logged in before each test, and reads their
 * results from the activity's shadow. The comment picker is started with a FileItem and the review
 * picker with a review id. Rows are found and tapped by their visible text through
 * ContactsTestSupport. ids() reads the returned "selected_list" as Users and keeps their ids in
 * order.
 */
package com.cybezo.contacts.addcontact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.contacts.ContactsTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.User;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.search.contact.ContactType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * Choosing whom to @-mention in a file comment or a review, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AtSelectTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        // As the application's start does.
        ImageLoaderHelper.getInstance(app).init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<Long> ids(Activity activity) {
        List<Long> ids = new ArrayList<>();
        // The extra is a Serializable list whose members are cast to User, so any other member
        // type fails the test with a ClassCastException.
        for (Serializable member : (List<Serializable>) shadowOf(activity).getResultIntent().getSerializableExtra("selected_list")) {
            ids.add(((User) member).getId());
        }
        return ids;
    }

    @Test
    public void commentMentionsTheTickedAndTheSearchedColleagues() throws Exception {
        FileItem item = new FileItem();
        item.id = 11;
        // The comment picker is given the commented file, id 11, as its "item" extra.
        Intent intent = new Intent(app, CommentAtSelectActivity.class).putExtra("item", item);
        CommentAtSelectActivity activity = Robolectric.buildActivity(CommentAtSelectActivity.class, intent).setup().get();

        ContactsTestSupport.waitForRow(activity, "Bo Sales").performClick();
        // Opens the contact search inside the same activity; a person ticked there joins the same
        // selection as ticks in the list.
        activity.showContactSearch(ContactType.contact);
        ContactsTestSupport.waitFor(activity, R.id.search_input);
        ((EditText) activity.findViewById(R.id.search_input)).setText("chen");
        ContactsTestSupport.waitForRow(activity, "Chen Engineer").performClick();
        // Back closes the search, and waiting for the list's row makes sure the list is shown
        // again before the bar's confirm button is pressed.
        activity.onBackPressed();
        ContactsTestSupport.waitForRow(activity, "Bo Sales");
        activity.findViewById(R.id.action_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Ticked first (2), then found by search (3), in that order.
        assertEquals("[2, 3]", ids(activity).toString());
    }

    @Test
    public void reviewWithNothingTickedIsCancelled() throws Exception {
        Intent intent = new Intent(app, ReviewAtSelectActivity.class).putExtra("review_id", 5L);
        ReviewAtSelectActivity activity = Robolectric.buildActivity(ReviewAtSelectActivity.class, intent).setup().get();

        ContactsTestSupport.waitForRow(activity, "Bo Sales").performClick();
        // The second tap on the same row unticks it, leaving nothing selected.
        ContactsTestSupport.waitForRow(activity, "Bo Sales").performClick();
        // Confirming with an empty selection ends with RESULT_CANCELED instead of an empty OK
        // result.
        activity.onSelectConfirmed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
