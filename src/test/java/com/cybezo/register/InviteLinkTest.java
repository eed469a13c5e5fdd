/*
 * Robolectric tests that drive the invite-link screens against a stub server, which setUp starts
 * already logged in and tearDown stops. The first test goes from the home page's invite button to
 * the invite screen. It waits for the link to load, checks it against the stored link, saves the
 * approval switch and then picks the SMS entry in the share chooser. The second test opens the
 * edit screen from the invite screen, saves a changed approval setting there, and feeds that
 * screen's result back so the invite screen shows it. The tests poll with
 * ServerTestSupport.waitFor because text and fragments appear only some time after each click.
 */
package com.cybezo.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.network.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;

import java.util.Collections;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The user's invite link, opened from the home page: shown, its setting saved, sent by SMS; edited
 * again on its own screen, which hands it back.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteLinkTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stub server serves this class; its store is read afterwards to check what the
        // screens sent.
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Blocks until the view shows any text, failing the test if waitFor gives up; used to know the
     * link has loaded before it is read.
     */
    private void waitForText(final TextView view) throws Exception {
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().length() > 0;
            }
        }));
    }

    @Test
    public void theLinkIsSavedAndSentBySms() throws Exception {
        // An administrator finds the invite link on the home page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_invite).performClick();
        // The intent the home page started is replayed into a fresh activity, since Robolectric
        // records started activities but does not launch them.
        final UserInviterCreateActivity activity = Robolectric.buildActivity(UserInviterCreateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView url = (TextView) activity.findViewById(R.id.invite_link_url);
        waitForText(url);
        // Link 1 in the stub store is the one on screen: the shown URL must end with /invite/ and
        // then its unique name.
        String uniqueName = server.getStore().inviteLinks.get(1L).unique_name;
        assertTrue(url.getText().toString().endsWith("/invite/" + uniqueName));

        ((CompoundButton) activity.findViewById(R.id.invite_need_approval)).setChecked(true);
        // Confirm saves the setting and opens the share chooser under the tag "invite_chooser";
        // the store is checked only once the chooser exists, relying on the save being done by
        // then.
        activity.findViewById(R.id.invite_confirm).performClick();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("invite_chooser") != null;
            }
        }));
        assertTrue(server.getStore().inviteLinks.get(1L).need_approval);

        Fragment chooser = activity.getSupportFragmentManager().findFragmentByTag("invite_chooser");
        GridView grid = (GridView) chooser.getView().findViewById(R.id.grid_share_file);
        // Position 4 in the chooser grid is the entry that starts an SMS, as the next assertions
        // show; its view is built from the adapter to pass to performItemClick.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // An smsto: URI with no number leaves the recipient open, and the body must end with the
        // same URL the screen showed.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(url.getText().toString()));
    }

    @Test
    public void theEditScreenReturnsTheChangedLink() throws Exception {
        UserInviterCreateActivity first = Robolectric.buildActivity(UserInviterCreateActivity.class).setup().get();
        waitForText((TextView) first.findViewById(R.id.invite_link_url));

        // The task the edit screen looks at to know whether it opened on its own.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        // The right-hand action starts the edit screen for a result; the recorded request is kept
        // so the result can be delivered back to it later.
        first.findViewById(R.id.action_right).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(first).getNextStartedActivityForResult();
        final EditInviterLinkActivity activity = Robolectric.buildActivity(EditInviterLinkActivity.class, edit.intent).setup().get();
        // The update label and an approval switch that starts off show the edit screen opened on
        // the link as stored.
        assertEquals(app.getString(R.string.update_invite_link), activity.confirmButton.getText().toString());
        CompoundButton approval = (CompoundButton) activity.findViewById(R.id.invite_need_approval);
        assertFalse(approval.isChecked());
        approval.setChecked(true);
        activity.confirmButton.performClick();
        // Confirm saves and finishes the screen; waiting for isFinishing means the result intent
        // is set before it is read.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the updated link as a Serializable under "invite_link"; both it and
        // the stored link must now need approval.
        DataTypes.InviteLinkResponse link = (DataTypes.InviteLinkResponse) shadowOf(activity).getResultIntent().getSerializableExtra("invite_link");
        assertTrue(link.need_approval);
        assertTrue(server.getStore().inviteLinks.get(1L).need_approval);

        // Delivers the edit screen's result under the original request, after which the invite
        // screen's own switch must show the new value.
        shadowOf(first).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(((CompoundButton) first.findViewById(R.id.invite_need_approval)).isChecked());
    }
}
