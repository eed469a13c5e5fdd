/*
 * Robolectric tests of SendShareContactActivity against a stub server where Ann is logged in.
 * link() creates a real link to file 11 on the server, and each test passes it with plan() and the
 * chosen recipients as intent extras. The test then taps send and checks the share messages that
 * the Store records. It also checks how the screen ends: with RESULT_OK after a success, or with a
 * toast and no loading box after a refusal.
 */
package com.cybezo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * A link sent to a colleague and a group with a note: each of them gets a share message, and the
 * screen closes with RESULT_OK after its success message.
 */
@RunWith(RobolectricTestRunner.class)
public class SendShareContactTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
        // Starts the server and then logs in as a separate step, which startLoggedIn combines in
        // the other tests.
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A new link to plan.docx (file 11), made on the server. */
    private DataTypes.SharedLink link() throws Exception {
        final DataTypes.ShareAction action = new DataTypes.ShareAction();
        // The network call runs off the main thread through inBackground, which returns its
        // result.
        DataTypes.ShareResponse response = ServerTestSupport.inBackground(new Callable<DataTypes.ShareResponse>() {
            @Override
            public DataTypes.ShareResponse call() throws Exception {
                return NetworkManager.getInstance(app).shareFile(11, action);
            }
        });
        // Only the id and unique_name of the response are carried into the SharedLink that the
        // screen is given.
        DataTypes.SharedLink link = new DataTypes.SharedLink();
        link.id = response.id;
        link.unique_name = response.unique_name;
        return link;
    }

    /**
     * Describes file 11, the file the link shares.
     */
    private static BaseItem plan() {
        BaseItem item = new BaseItem();
        item.id = 11;
        item.type = "file";
        item.name = "plan.docx";
        return item;
    }

    @Test
    public void aLinkGoesToAColleagueAndAGroupWithItsNote() throws Exception {
        ArrayList<User> chosen = new ArrayList<>();
        // The recipient list holds User objects, so a Contact and a Group can be mixed in it; Bo
        // is contact 2 and the group has id 2.
        chosen.add(new Contact(2L, "Bo Sales"));
        Group group = new Group();
        group.setId(2);
        group.setName("Front desk");
        chosen.add(group);
        Intent intent = new Intent(app, SendShareContactActivity.class).putExtra("ItemInfo", plan())
                .putExtra("SharedLink", link()).putExtra("selected_list", chosen);
        final Activity activity = Robolectric.buildActivity(SendShareContactActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_message)).setText("for Monday");
        // action_right sends the link with the note typed just above.
        activity.findViewById(R.id.action_right).performClick();
        final Store store = server.getStore();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly two messages, although Bo is reached both directly and through the
                // group.
                return store.messages.size() == 2;
            }
        }));
        // Bo, and Demo Visitor of the group (Bo is in it too).
        assertEquals(2L, store.messages.get(0).user_id);
        assertEquals(9L, store.messages.get(1).user_id);
        // The note is checked in the second message, the group member's.
        assertTrue(store.messages.get(1).content.contains("for Monday"));
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Moves the main looper's clock forward 1 s per poll, so a delayed finish after
                // the success message gets to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return activity.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRefusedSendClosesTheSendingBox() throws Exception {
        // Nobody works in Finance, so the server has nobody to send the link to.
        Department finance = new Department();
        finance.setId(5);
        finance.setName("Finance");
        // A department's group id is DEPARTMENT_GROUP_BASE plus the department id; for Finance
        // that is base + 5.
        finance.setGroup_id(Store.DEPARTMENT_GROUP_BASE + 5);
        ArrayList<User> chosen = new ArrayList<>();
        chosen.add(finance);
        final SendShareContactActivity activity = Robolectric.buildActivity(SendShareContactActivity.class, new Intent(app, SendShareContactActivity.class)
                .putExtra("ItemInfo", plan()).putExtra("SharedLink", link()).putExtra("selected_list", chosen)).setup().get();

        activity.findViewById(R.id.action_right).performClick();
        // The refusal is told, and the sending box is gone, so the user can send again.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until a toast has been shown and the LoadingBuilder box is no longer
                // shown.
                return ShadowToast.getLatestToast() != null && !LoadingBuilder.isShown(activity.getSupportFragmentManager());
            }
        }));
        // The server sent nothing, so the Store has no messages.
        assertTrue(server.getStore().messages.isEmpty());
    }
}
