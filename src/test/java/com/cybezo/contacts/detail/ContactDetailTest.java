/*
 * Exercises the contact detail screen against a stub server started fresh for each test with a
 * test account logged in. Each test opens the activity through open() with a Contact extra, then
 * reads its text views through text(). The two server-backed cases poll with
 * ServerTestSupport.waitFor until either the loaded detail or the visible page shows that loading
 * has ended. The guest case asserts straight after setup, without waiting. setUp starts the server
 * before logging in, and tearDown stops it after each test.
 */
package com.cybezo.contacts.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.user.Contact;
import com.cybezo.network.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * A contact's card, loaded from the replacement server after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Puts the contact and a FolderID of -1 into the intent, then runs setup(), which creates,
     * starts and resumes the activity, so its views exist on return.
     */
    private ContactDetailActivity open(Contact contact) {
        Intent intent = new Intent(app, ContactDetailActivity.class).putExtra("contact", contact).putExtra("FolderID", -1L);
        return Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
    }

    /**
     * The cast assumes the id names a TextView; any other view type throws ClassCastException.
     */
    private String text(ContactDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void colleagueCardIsLoadedFromTheServer() throws Exception {
        final ContactDetailActivity activity = open(new Contact(3L, "Chen"));

        // waitFor's result is asserted, so a load that never finishes fails here rather than at
        // the text checks.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getUserDetail() != null;
            }
        }));
        assertEquals("Chen Engineer", text(activity, R.id.name));
        assertEquals("Company: Mingyuan Trading", text(activity, R.id.detail_company));
        assertEquals("Email: chen@mingyuan.test", text(activity, R.id.detail_email));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page).getVisibility());
    }

    @Test
    public void unknownUserKeepsTheGivenContactAndEndsTheLoading() throws Exception {
        final ContactDetailActivity activity = open(new Contact(77L, "Gone Person"));

        // For an id the server doesn't know, the detail stays null, so the wait is on the page
        // turning visible instead.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.page).getVisibility() == View.VISIBLE;
            }
        }));
        assertNull(activity.getUserDetail());
        // The name shown still comes from the Contact passed in the intent.
        assertEquals("Gone Person", text(activity, R.id.name));
    }

    @Test
    public void guestCardNeedsNoServer() {
        Contact guest = new Contact(5L, "Visiting Vera");
        // Setting the type to guest_user is what lets the asserts below run right after setup,
        // with no wait.
        guest.setCurrent_user_type("guest_user");

        ContactDetailActivity activity = open(guest);

        assertEquals("Visiting Vera", text(activity, R.id.name));
        assertEquals(app.getString(R.string.guest_user), text(activity, R.id.tag));
    }
}
