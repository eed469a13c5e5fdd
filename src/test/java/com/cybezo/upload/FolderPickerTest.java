/*
 * Drives the upload flow in Robolectric from the home page to the folder picker. It then checks
 * three things: the picker's button label, that choosing an opened folder uploads into that
 * folder's department space on the stub server, and that an opened folder survives the picker
 * being recreated. Each screen is built from the intent the previous one started, through next. A
 * finished screen's result goes back to its caller through hand, so the calls follow the screens'
 * own order. The select screen is kept in a field because the picker's result must reach it after
 * openPicker returns.
 */
package com.cybezo.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.folderselect.SelectAndUploadActivity;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.network.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * The folder picker of the home page's upload (Home, Upload file, a file, Choose another
 * location), as Ann, whose department page lists Sales, Engineering and Finance.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderPickerTest {
    private Application app;
    /**
     * Started before each test and stopped in tearDown, so no server outlives its test.
     */
    private StubServer server;
    /**
     * Set by openPicker. It is the screen that later receives the picker's result and runs the
     * upload.
     */
    private Activity select;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front because the tests write agenda.txt to external storage, where the file
        // picker lists it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The returned server is kept so tearDown can stop it.
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The activity that the activity started last, set up. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws Exception {
        FolderTestSupport.settle();
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity, so hand
        // can still consume that same intent later.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // Fails at once, naming both classes, if the flow reached an unexpected screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the controller holds an activity that
        // is already shown.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The answer of the activity that the other one started last. */
    private static void hand(Activity from, Activity to) {
        // Feeds to's result code and intent into from's onActivityResult, matched with the intent
        // from started last. getNextStartedActivity removes that intent from the queue, so each
        // started screen is answered once.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Home, Upload file, agenda.txt from the device, Choose another location: the picker. */
    private ActivityController<FolderSelectActivity> openPicker() throws Exception {
        // The content written here is compared byte for byte with what the server stores after the
        // upload.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "agenda.txt"))) {
            out.write("launch on monday".getBytes("UTF-8"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitForText returns the view showing the label, and that view is clicked to start the
        // upload screen.
        FolderTestSupport.waitForText(main.getWindow().getDecorView(), "Upload file").performClick();
        Activity upload = next(main, UploadBusinessActivity.class).get();
        Activity files = next(upload, FilePickerActivity.class).get();
        ListView list = (ListView) files.findViewById(R.id.picker_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched on their adapter item, the plain file name.
            if ("agenda.txt".equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // The confirm action sets the file picker's result, which hand then gives back to the
        // upload screen.
        files.findViewById(R.id.action_right).performClick();
        hand(upload, files);
        select = next(upload, SelectAndUploadActivity.class).get();
        FolderTestSupport.settle();
        select.findViewById(R.id.selectOtherLocation).performClick();
        // Returns the controller rather than the activity, so a test can recreate the picker.
        return next(select, FolderSelectActivity.class);
    }

    @Test
    public void thePickersButtonReadsItsWord() throws Exception {
        FolderSelectActivity picker = openPicker().get();

        assertEquals("Choose", ((TextView) picker.findViewById(R.id.operator_select)).getText().toString());
    }

    @Test
    public void salesOpensInThePickerAndTheUploadLandsInItsSpace() throws Exception {
        FolderSelectActivity picker = openPicker().get();
        View root = picker.getWindow().getDecorView();
        // Opening Sales loads its contents; targets.xlsx showing means the folder's listing has
        // arrived.
        FolderTestSupport.tapRow(root, "Sales");
        FolderTestSupport.waitForText(root, "targets.xlsx");
        picker.findViewById(R.id.operator_select).performClick();
        // The picker's choice goes back to the select screen, which then shows Sales as the
        // target.
        hand(select, picker);
        FolderTestSupport.waitForText(select.getWindow().getDecorView(), "Sales");

        select.findViewById(R.id.btn_upload).performClick();
        // next also asserts that the upload button started the upload screen, and builds that
        // screen so it can run.
        next(select, UploadBusinessActivity.class);

        // A one-element array lets the anonymous Callable hand back the item it finds.
        final Store.Item[] found = new Store.Item[1];
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scan runs under the store's monitor, so it does not overlap other code
                // synchronized on the store.
                synchronized (server.getStore()) {
                    for (Store.Item item : server.getStore().items.values()) {
                        // Keeps the agenda.txt item once seen; items with other names leave found
                        // unchanged.
                        found[0] = "agenda.txt".equals(item.name) ? item : found[0];
                    }
                }
                return found[0] != null;
            }
        });
        Store.Item agenda = found[0];
        // Department id 2 is the one this fixture gives Sales, and the first stored version must
        // equal the bytes written in openPicker.
        assertEquals("department_space", agenda.space);
        assertEquals(2, agenda.department_id);
        assertArrayEquals("launch on monday".getBytes("UTF-8"), server.getStore().fileVersions.get(agenda.id).get(0));
    }

    @Test
    public void anOpenedFolderStillShowsAfterThePickerIsRecreated() throws Exception {
        ActivityController<FolderSelectActivity> picker = openPicker();
        FolderTestSupport.tapRow(picker.get().getWindow().getDecorView(), "Sales");
        FolderTestSupport.waitForText(picker.get().getWindow().getDecorView(), "targets.xlsx");

        // recreate rebuilds the activity with its saved state. The controller then holds the new
        // instance, which is why get is called again below.
        picker.recreate();
        FolderTestSupport.settle();

        assertTrue(FolderTestSupport.waitForText(picker.get().getWindow().getDecorView(), "targets.xlsx").isShown());
    }
}
