/*
 * Drives the share panel of file 11, plan.docx, under Robolectric against a stub server with Ann
 * logged in. open starts the panel with the item and an optional link as extras. Given null, the
 * panel ends up with a link created on the server. tapChannel lays out the channel grid at a fixed
 * width and clicks the cell whose label matches. clipboard reads back what a copy put there. Tests
 * then check the panel's text, the intents it starts, its toasts and the store's link records.
 */
package com.cybezo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridemex.ServiceConfig;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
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

import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * The share panel of a file: its link made when it has none and shown, copied and sent by SMS; an
 * expired link refused; a link deleted after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTaskActivityTest {
    private Application app;
    private StubServer server;
    private BaseItem item;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As the application's start does.
        ImageLoaderHelper.getInstance(app).init(app);
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        // A bare item with only its id, type and name set. It is passed as ItemInfo and used as
        // the item of the hand-made link.
        item = new BaseItem();
        item.id = 11;
        item.type = "file";
        item.name = "plan.docx";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ShareTaskActivity open(DataTypes.SharedLink link) {
        Intent intent = new Intent(app, ShareTaskActivity.class).putExtra("ItemInfo", item).putExtra("SharedLink", link);
        return Robolectric.buildActivity(ShareTaskActivity.class, intent).setup().visible().get();
    }

    private static void tapChannel(Activity activity, String label) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_share_file);
        // Measured at 1080 pixels wide with an unbounded height, then laid out at that size, so
        // that the RecyclerView has bound cells to search by their label.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (label.equals(((TextView) cell.findViewById(R.id.shareText)).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        // A label that is not among the laid-out cells fails the test.
        throw new AssertionError("no channel " + label);
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first clip item, or null when nothing has been copied.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void anItemWithoutALinkGetsOneThatIsCopiedAndSent() throws Exception {
        final ShareTaskActivity activity = open(null);
        // Waits for the main view to become visible. The store's first link is then taken as the
        // one the panel made.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ll_share_link_main_view).getVisibility() == View.VISIBLE;
            }
        }));
        Store.ShareLink made = server.getStore().shareLinks.values().iterator().next();
        // The expected URL is the share base from ServiceConfig, then a slash, then the link's
        // unique name.
        String url = ServiceConfig.getShareUrl() + "/" + made.unique_name;
        assertEquals(url, ((TextView) activity.findViewById(R.id.tv_share_url)).getText().toString());
        // A link made with default settings shows as open to everyone and without a password.
        assertEquals(activity.getString(R.string.everyone_can_visit), ((TextView) activity.findViewById(R.id.tv_permission_person)).getText().toString());
        assertEquals(activity.getString(R.string.has_not_set_pwd), ((TextView) activity.findViewById(R.id.tv_permission_lock)).getText().toString());

        tapChannel(activity, activity.getString(R.string.copy_url));
        assertEquals(url, clipboard());
        tapChannel(activity, activity.getString(R.string.sms));
        // The SMS channel starts an smsto: intent whose body ends with the URL, and the panel then
        // finishes.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(url));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredLinkIsNotSent() throws Exception {
        DataTypes.SharedLink link = new DataTypes.SharedLink();
        link.id = 1;
        link.unique_name = "old";
        link.item = item;
        // due_time is a string of epoch seconds, here an hour before now, so the link has already
        // expired.
        link.due_time = String.valueOf(System.currentTimeMillis() / 1000 - 3600);
        ShareTaskActivity activity = open(link);
        tapChannel(activity, activity.getString(R.string.copy_url));
        // Not asserted. If no toast appeared, the next line fails on the null toast.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The toast's view is read as a TextView. The tap on copy must leave the clipboard empty
        // and the panel open.
        assertEquals(activity.getString(R.string.share_link_invalid_and_reset_permission),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(clipboard());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLinkIsDeletedAfterTheConfirmation() throws Exception {
        // Made and fetched in two background calls. The ShareResponse id finds the store's record,
        // and the fetched link is what the panel opens with.
        final DataTypes.ShareResponse made = ServerTestSupport.inBackground(new Callable<DataTypes.ShareResponse>() {
            @Override
            public DataTypes.ShareResponse call() throws Exception {
                return NetworkManager.getInstance(app).shareFile(11, new DataTypes.ShareAction());
            }
        });
        DataTypes.SharedLink link = ServerTestSupport.inBackground(new Callable<DataTypes.SharedLink>() {
            @Override
            public DataTypes.SharedLink call() throws Exception {
                return NetworkManager.getInstance(app).getFileSharedLink(11);
            }
        });
        final ShareTaskActivity activity = open(link);
        activity.findViewById(R.id.iv_delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The confirmation is a fragment tagged delete_dialog, found after the looper is idled.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete_dialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        // After the confirmation the panel finishes with RESULT_OK. The store still holds the
        // record, now marked deleted.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(server.getStore().shareLinks.get(made.id).deleted);
    }
}
