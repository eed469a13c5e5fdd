/*
 * Robolectric tests of ShareInfoActivity opened from a share message, with Bo logged in. open()
 * creates a link to file 11 on the stub server, optionally with a password and marked as deleted
 * in the Store. It then builds the share_link Message that the screen reads from its "message"
 * extra. shows() polls until a TextView shows an exact text, which is how the state line is
 * checked after each password attempt.
 */
package com.cybezo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.utils.AppStateManager;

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
 * A received share opened from its message: the link asks for its password, a wrong one is told,
 * the right one lists the shared item; a deleted link tells so.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareInfoActivityTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As the application's start does.
        AppStateManager.init(new AppStateManager.Builder(app).setMainActivity(MainActivity.class));
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A null password makes an unprotected link; deleted is written onto the stored link after it
     * is created, so the server already treats it as deleted when the screen first loads.
     */
    private ShareInfoActivity open(final String password, boolean deleted) throws Exception {
        final DataTypes.ShareAction action = new DataTypes.ShareAction();
        action.password_protected = password != null;
        action.password = password;
        DataTypes.ShareResponse link = ServerTestSupport.inBackground(new Callable<DataTypes.ShareResponse>() {
            @Override
            public DataTypes.ShareResponse call() throws Exception {
                return NetworkManager.getInstance(app).shareFile(11, action);
            }
        });
        // The response id is the key of the link in the Store's shareLinks map.
        server.getStore().shareLinks.get(link.id).deleted = deleted;
        Message.ShareItemBundle bundle = new Message.ShareItemBundle();
        bundle.unique_name = link.unique_name;
        bundle.item_type = "file";
        bundle.sender_full_name = "Ann Admin";
        bundle.description = "the plan";
        Message message = new Message();
        message.setType("share_link");
        // The bundle becomes the message's latest entry; only its unique_name ties the screen to
        // the server's link.
        message.setMost_recent_message(bundle);
        message.setModified_at(System.currentTimeMillis());
        Intent intent = new Intent(app, ShareInfoActivity.class).putExtra("message", message);
        return Robolectric.buildActivity(ShareInfoActivity.class, intent).setup().get();
    }

    private static boolean shows(final View root, final int id, final String text) throws Exception {
        return ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // findViewById runs on every poll, and the text must match in full.
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void aProtectedShareOpensWithItsPassword() throws Exception {
        ShareInfoActivity activity = open("pw-123", false);
        View root = activity.getWindow().getDecorView();
        // The sender comes from the message itself and is shown right after setup, without a wait.
        assertEquals("Ann Admin", ((TextView) root.findViewById(R.id.tv_share_sender)).getText().toString());
        assertTrue(shows(root, R.id.tv_share_state, activity.getString(R.string.exception_share_link_password_required)));

        ((EditText) root.findViewById(R.id.et_share_password)).setText("wrong");
        root.findViewById(R.id.btn_share_password).performClick();
        // A wrong password keeps the form and changes only the state text.
        assertTrue(shows(root, R.id.tv_share_state, activity.getString(R.string.exception_share_link_invalid_password)));

        ((EditText) root.findViewById(R.id.et_share_password)).setText("pw-123");
        root.findViewById(R.id.btn_share_password).performClick();
        final LinearLayout items = (LinearLayout) root.findViewById(R.id.share_item_list);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With the right password the item list fills with exactly one row, file 11.
                return items.getChildCount() == 1;
            }
        }));
        assertEquals("plan.docx", ((TextView) items.getChildAt(0).findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("the plan", ((TextView) root.findViewById(R.id.tv_share_description)).getText().toString());
    }

    @Test
    public void aDeletedShareTellsSo() throws Exception {
        // Without a password the deleted state is shown directly, with no password step before it.
        ShareInfoActivity activity = open(null, true);
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, R.id.tv_share_state, activity.getString(R.string.share_link_was_deleted_please_contact_sender)));
    }
}
