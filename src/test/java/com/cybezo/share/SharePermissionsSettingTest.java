/*
 * Drives the screen for a link's settings under Robolectric, against a stub server with Ann logged
 * in. makeLink creates a link on a file with default settings and reads it back. start builds the
 * activity from an intent that carries the link's item and the link, then takes it through setup
 * and makes it visible. Tests click the screen's views and idle the main looper, so that dialogs
 * shown as child fragments of permissionsSetting appear. They then check the views and the state
 * of permissionsSetting, or poll the stub store for the saved values. Two tests recreate the
 * activity in the middle of an edit.
 */
package com.cybezo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * A link's settings: a password set and saved on the server; the earliest expiry date is today; a
 * link of an item that forbids public links shows as company-only; a refused save is reported and
 * ends its loading.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePermissionsSettingTest {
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
     * Shares the file with an empty ShareAction, then fetches the file's link. Both calls run in
     * one background callable, so the fetch comes after the link is made.
     */
    private DataTypes.SharedLink makeLink(final long fileId) throws Exception {
        return ServerTestSupport.inBackground(new Callable<DataTypes.SharedLink>() {
            @Override
            public DataTypes.SharedLink call() throws Exception {
                NetworkManager.getInstance(app).shareFile(fileId, new DataTypes.ShareAction());
                return NetworkManager.getInstance(app).getFileSharedLink(fileId);
            }
        });
    }

    /**
     * open returns the live activity. start keeps the controller for tests that recreate the
     * activity.
     */
    private SharePermissionsSettingActivity open(DataTypes.SharedLink link) {
        return start(link).get();
    }

    private ActivityController<SharePermissionsSettingActivity> start(DataTypes.SharedLink link) {
        // The screen is given the item under ItemInfo and the link under SharedLink.
        Intent intent = new Intent(app, SharePermissionsSettingActivity.class).putExtra("ItemInfo", link.item).putExtra("SharedLink", link);
        return Robolectric.buildActivity(SharePermissionsSettingActivity.class, intent).setup().visible();
    }

    @Test
    public void aPasswordIsSetAndSaved() throws Exception {
        DataTypes.SharedLink link = makeLink(11);
        final SharePermissionsSettingActivity activity = open(link);
        // Turns on the password option, then taps the row that opens the password dialog. The
        // dialog's fragment is only found after the main looper is idled.
        activity.findViewById(R.id.enable_password).performClick();
        activity.findViewById(R.id.lin_setpassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The password dialog is a child fragment of permissionsSetting, tagged with the
        // setpassword string.
        DialogFragment dialog = (DialogFragment) activity.permissionsSetting.getChildFragmentManager().findFragmentByTag(activity.getString(R.string.setpassword));
        ((EditText) dialog.getDialog().findViewById(R.id.et_share_password)).setText("open-sesame");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saves. The store's record of the link is fetched once and then polled with waitFor,
        // rather than checked a single time.
        activity.findViewById(R.id.action_right).performClick();
        final server.Store.ShareLink stored = server.getStore().shareLinks.get(link.id);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "open-sesame".equals(stored.password);
            }
        }));
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main looper on by a second, so delayed work runs before
                // isFinishing is checked. After a successful save the screen is expected to close.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return activity.isFinishing();
            }
        }));
    }

    @Test
    public void theEarliestExpiryIsToday() throws Exception {
        SharePermissionsSettingActivity activity = open(makeLink(11));
        // Shows the date picker through permissionsSetting, passing false.
        activity.permissionsSetting.showDatePicker(false);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker fragment is tagged dataSelected. Its minimum date is compared by year and day
        // of year only, so the time of day does not matter.
        DialogFragment picker = (DialogFragment) activity.permissionsSetting.getChildFragmentManager().findFragmentByTag("dataSelected");
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(((android.app.DatePickerDialog) picker.getDialog()).getDatePicker().getMinDate());
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), min.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), min.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void aPublicLinkOfAnItemThatForbidsThemShowsCompanyOnly() throws Exception {
        DataTypes.SharedLink link = makeLink(11);
        // The link is made public only in the local copy, while its item forbids public links. The
        // screen must still check the company-only option and set shareAction.access to company.
        link.access = Access.open.name();
        link.item.is_share_link_public_access_disabled = true;
        SharePermissionsSettingActivity activity = open(link);
        assertTrue(((CheckBox) activity.findViewById(R.id.open_group).findViewById(R.id.group_check)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.open_all).findViewById(R.id.group_check)).isChecked());
        assertEquals(Access.company, activity.permissionsSetting.shareAction.access);
    }

    @Test
    public void aRefusedSaveIsReportedAndEndsItsLoading() throws Exception {
        DataTypes.SharedLink link = makeLink(11);
        final SharePermissionsSettingActivity activity = open(link);
        // Marks the server's record as deleted so the coming save is refused. Toggling downloading
        // gives the save a change to send.
        server.getStore().shareLinks.get(link.id).deleted = true;
        activity.findViewById(R.id.downloadable).performClick();
        activity.findViewById(R.id.action_right).performClick();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
        // After the refusal a toast has appeared, the loading dialog is gone and the screen stays
        // open.
        assertFalse(LoadingBuilder.isShown(activity.getSupportFragmentManager()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEditOutlivesARecreationAndIsSaved() throws Exception {
        DataTypes.SharedLink link = makeLink(11);
        ActivityController<SharePermissionsSettingActivity> controller = start(link);
        controller.get().findViewById(R.id.downloadable).performClick();
        // recreate destroys the activity and builds a new one. The toggled download setting must
        // reach the new instance and be saved, so that disable_download in the store becomes true.
        SharePermissionsSettingActivity activity = controller.recreate().get();
        activity.findViewById(R.id.action_right).performClick();
        final server.Store.ShareLink stored = server.getStore().shareLinks.get(link.id);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored.disable_download;
            }
        }));
    }

    @Test
    public void aDatePickedAfterARecreationIsSaved() throws Exception {
        DataTypes.SharedLink link = makeLink(11);
        ActivityController<SharePermissionsSettingActivity> controller = start(link);
        // Turns on the expiry option and opens the date picker, then recreates the activity while
        // the picker is showing. The new instance must again hold the picker under dataSelected.
        controller.get().findViewById(R.id.died_line).performClick();
        controller.get().findViewById(R.id.lin_setdiedLine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharePermissionsSettingActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ((DialogFragment) activity.permissionsSetting.getChildFragmentManager().findFragmentByTag("dataSelected")).getDialog();
        // A date next year, so it is later than the minimum of today. JUNE is month 5 in
        // Calendar's 0-based count, so a year of 2030 would give the expected string 2030-5-10.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((android.app.DatePickerDialog) picker).getDatePicker().updateDate(year, Calendar.JUNE, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.action_right).performClick();
        final server.Store.ShareLink stored = server.getStore().shareLinks.get(link.id);
        final String picked = year + "-5-10";
        // The result of waitFor is not asserted. The assertEquals below reports the actual day if
        // the save never matched.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picked.equals(day(stored.due_time));
            }
        });
        assertEquals(picked, day(stored.due_time));
    }

    /** The local day (month 0-based) of a time in epoch seconds, null for none. */
    private static String day(Long seconds) {
        if (seconds == null) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        // due_time is in epoch seconds and is multiplied by 1000 to get milliseconds; for example,
        // 86400 becomes 86400000. The fields are read in the default time zone, as
        // Calendar.getInstance gives.
        day.setTimeInMillis(seconds * 1000);
        return day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }
}
