/*
 * Opens the collab message screen as the invitee of a folder invitation that setUp seeds on the
 * stub server, and checks reading, accepting and deleting that invitation. openAsBo logs in as the
 * invitee, takes the first collab message, builds the screen from it and waits until the screen
 * lists one invitation, the server marks it read and the folder name shows. Other tests open the
 * screen with no login, from an intent carrying only the folder's unique name, and press back on a
 * screen started with no activity behind it.
 */
package com.cybezo.collab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.mingyuan.R;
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

import java.util.List;
import java.util.concurrent.Callable;

import server.MessageRoutes;
import server.Store;
import server.StubServer;

/**
 * A collab message as its invitee opens it: Ann invites Bo into her folder Designs, Bo reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CollabInfoActivityTest {
    private Application app;
    private StubServer server;
    private Store store;
    /**
     * The invitation record held by the stub server; the tests read its is_read and status fields
     * as they change.
     */
    private JsonObject invitation;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = MessageTestSupport.start(app);
        store = server.getStore();
        // User 1 invites user 2 into folder_2 with the editor role and a note, which makes the
        // collab message the tests open.
        invitation = MessageRoutes.inviteToFolder(store, store.users.get(1L), store.users.get(2L),
                store.items.get("folder_2"), "editor", "Please add the drafts");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CollabInfoActivity openAsBo() throws Exception {
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
        // The invitee's first collab message; MessageTestSupport.open turns it into the intent the
        // screen starts from.
        Message message = MessageTestSupport.messages(MessageType.collab).get(0);
        final CollabInfoActivity activity = Robolectric.buildActivity(CollabInfoActivity.class,
                MessageTestSupport.open(message)).setup().get();
        final ViewGroup list = (ViewGroup) activity.findViewById(R.id.collab_invite_list);
        // The single list row, the server's read flag and a non-empty folder name are waited for
        // together before any test goes on.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1 && invitation.get("is_read").getAsBoolean()
                        && ((TextView) activity.findViewById(R.id.collab_folder_name)).length() > 0;
            }
        }));
        return activity;
    }

    @Test
    public void openingMarksTheMessageReadAndAcceptingJoinsTheFolder() throws Exception {
        final CollabInfoActivity activity = openAsBo();
        // Opening the screen has by itself cleared the unread count of the server's first message.
        assertEquals(0, store.messages.get(0).unread_count);
        assertEquals("Designs", ((TextView) activity.findViewById(R.id.collab_folder_name)).getText().toString());

        activity.findViewById(R.id.collab_invite_accept).performClick();

        // Accepting hides the accept button once the server has replied, so the test waits for
        // that before checking the store.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.collab_invite_accept).getVisibility() == View.GONE;
            }
        }));
        assertEquals("accepted", invitation.get("status").getAsString());
        // User 2 is now the folder's first collaborator.
        assertEquals(2, store.items.get("folder_2").collaborators.get(0).user_id);
    }

    @Test
    public void deletingAnInvitationRemovesItsRowAndTheChildMessage() throws Exception {
        final CollabInfoActivity activity = openAsBo();

        activity.findViewById(R.id.collab_invite_delete).performClick();

        // The row goes away only after the server deletes the invitation, hence the poll.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) activity.findViewById(R.id.collab_invite_list)).getChildCount() == 0;
            }
        }));
        // Deleting also removes the child message under the parent message on the server, leaving
        // an empty list for its id.
        List<JsonObject> children = store.childMessages.get(store.messages.get(0).id);
        assertTrue(children.isEmpty());
    }

    @Test
    public void withoutALoginTheMessageGoesToLoginAndStaysUnread() throws Exception {
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
        Message message = MessageTestSupport.messages(MessageType.collab).get(0);
        // Clears the login after the message was fetched, so the screen opens with message data
        // but no login.
        NetworkManager.reset(app);

        CollabInfoActivity activity = Robolectric.buildActivity(CollabInfoActivity.class,
                MessageTestSupport.open(message)).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A fixed wait gives any request time to reach the server before checking that the message
        // is still unread, with a count of 1.
        Thread.sleep(300);
        assertEquals(1, store.messages.get(0).unread_count);
    }

    @Test
    public void aCollabLinkNamingTheFolderShowsItsInvitation() throws Exception {
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");

        // Only a unique_name extra of 2 is given, the folder that shows as Designs; the screen has
        // to look up the invitation from it.
        final CollabInfoActivity activity = Robolectric.buildActivity(CollabInfoActivity.class,
                new android.content.Intent().putExtra("unique_name", "2")).setup().get();

        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) activity.findViewById(R.id.collab_invite_list)).getChildCount() == 1
                        && ((TextView) activity.findViewById(R.id.collab_folder_name)).length() > 0
                        && store.messages.get(0).unread_count == 0;
            }
        }));
        assertEquals("Designs", ((TextView) activity.findViewById(R.id.collab_folder_name)).getText().toString());
    }

    @Test
    public void backFromAColdStartGoesToTheMainScreen() throws Exception {
        CollabInfoActivity activity = openAsBo();

        // With no screen behind this one, back finishes it and starts the main screen.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
