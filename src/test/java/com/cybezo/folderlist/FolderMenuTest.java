/*
 * Drives the "+ New" menu of folder pages against a stub server and checks both the screen and the
 * server's store. open logs in and taps through the Files tab; tapMenu opens the menu and taps a
 * row. namesIn lists a folder's direct children in the store, and waitForNames polls it.
 * Activities the app starts for a result are built by hand from their recorded intents, and their
 * results are fed back the same way. Access to the menu groups is checked through two accounts
 * with different roles in shared and department folders.
 */
package com.cybezo.folderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.collab.invite.InviterOutsideCollabActivity;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.upload.UploadBusinessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * A folder page's "+ New" menu (beside Sort): its New rows make and upload into the folder shown,
 * its invite rows invite into it; the groups follow the folder's permissions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FolderMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned only by open, so each test calls open before anything else; tearDown relies on it.
     */
    private StubServer server;
    private MainActivity main;
    private View root;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and opens the folder through the Files tab's rows. */
    private void open(String account, String password, String... rows) throws Exception {
        server = FolderTestSupport.startLoggedIn(app, account, password);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = FolderTestSupport.openTab(main, "Files");
        // Rows are tapped in the given order, and each tap settles before the next row is sought.
        for (String row : rows) {
            FolderTestSupport.tapRow(root, row);
        }
    }

    private void tapMenu(String row) throws Exception {
        // Waiting lets the menu button appear once the folder has loaded.
        FolderTestSupport.waitForText(root, "+ New").performClick();
        FolderTestSupport.settle();
        FolderTestSupport.tapRow(root, row);
    }

    private List<String> namesIn(long folderId) {
        List<String> names = new ArrayList<>();
        // The store's own lock is held, as FolderTestSupport holds it when writing, so iterating
        // does not race those writes.
        synchronized (server.getStore()) {
            for (Store.Item item : server.getStore().items.values()) {
                if (item.parent_folder_id == folderId) {
                    names.add(item.name);
                }
            }
        }
        return names;
    }

    private boolean waitForNames(final long folderId, final String... names) throws Exception {
        return ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The looper runs on each poll, so pending main-thread work keeps moving while the
                // store is watched.
                FolderTestSupport.settle();
                return namesIn(folderId).containsAll(Arrays.asList(names));
            }
        });
    }

    /** The first shown text field under the view. */
    private static EditText field(View view) {
        // Depth-first; the first shown EditText wins, and hidden ones are skipped. Returns null
        // when none is found.
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void createFolder(String name) throws Exception {
        tapMenu("New folder");
        // The name field is looked up in the latest dialog's window, not under root.
        field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(name);
        // findTexts searches a showing dialog before root, so this finds the dialog's OK.
        FolderTestSupport.waitForText(root, "OK").performClick();
    }

    @Test
    public void newFoldersUploadedFilesAndAnOnlineDocumentLandInTheFolder() throws Exception {
        open("ann@mingyuan.test", "ann-pass-1", "Personal files", "Projects");
        FolderTestSupport.waitForText(root, "salaries.xlsx");

        // An empty name must produce a toast with the entry-check text instead of a folder.
        createFolder("");
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                FolderTestSupport.settle();
                return ShadowToast.getLatestToast() != null;
            }
        }));
        assertEquals("Please check what you entered", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        createFolder("Minutes");
        FolderTestSupport.waitForText(root, "Minutes");
        createFolder("Budgets");
        FolderTestSupport.waitForText(root, "Budgets");
        tapMenu("Online text");
        FolderTestSupport.waitForText(root, "Online text.ydoc");

        // Two empty files under external storage's Docs give the picker something to list and
        // select.
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        new File(docs, "a.txt").createNewFile();
        new File(docs, "b.txt").createNewFile();
        tapMenu("Upload file");
        // Robolectric records started activities without launching them, so the upload screen is
        // built from main's recorded intent and the picker from the upload screen's intent.
        Activity upload = Robolectric.buildActivity(UploadBusinessActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        Intent pickerIntent = shadowOf(upload).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, pickerIntent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.picker_list);
        // "Docs/" enters the folder, then a.txt and b.txt are selected. rowOf maps each text to
        // its position.
        for (String row : new String[]{"Docs/", "a.txt", "b.txt"}) {
            list.performItemClick(null, rowOf(list, row), 0);
        }
        picker.findViewById(R.id.action_right).performClick();
        // The picker's result goes back to the upload screen as RESULT_OK for the same intent,
        // which starts the upload.
        shadowOf(upload).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Folder 1 is the Projects folder shown, as the Photo intent's assertion below also
        // expects.
        assertTrue(waitForNames(1, "a.txt", "b.txt"));
        FolderTestSupport.pullToRefresh(root, "salaries.xlsx");
        FolderTestSupport.waitForText(root, "b.txt");
        // Photo only starts an activity here; the test checks that the intent's spaceLocation
        // targets folder 1.
        tapMenu("Photo");
        Intent photos = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(1, ((SpaceLocation) photos.getSerializableExtra("spaceLocation")).getFolderId());
        // The folders and the online document made earlier must all sit directly under folder 1 in
        // the store.
        assertTrue(namesIn(1).containsAll(Arrays.asList("Minutes", "Budgets", "Online text.ydoc")));
    }

    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        // Fails the test when no item equals the text.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void peopleOutsideAreInvitedByEmailAndPhone() throws Exception {
        open("ann@mingyuan.test", "ann-pass-1", "Shared with me", "Launch Plan");
        tapMenu("People outside the company");
        Activity invite = Robolectric.buildActivity(InviterOutsideCollabActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        View screen = invite.getWindow().getDecorView();
        // The phone number goes into the first shown field. Tapping the Email tab's parent view
        // switches tabs, so a different field is the first shown one when the email is entered.
        field(screen).setText("13912345678");
        View tab = FolderTestSupport.waitForText(screen, "Email");
        ((View) tab.getParent()).performClick();
        FolderTestSupport.settle();
        field(screen).setText("guest@harbor.test");
        // action_right sends both invitations.
        invite.findViewById(R.id.action_right).performClick();

        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                FolderTestSupport.settle();
                List<String> names = new ArrayList<>();
                for (Collaber collaber : ServerTestSupport.inBackground(new Callable<List<Collaber>>() {
                    @Override
                    public List<Collaber> call() throws Exception {
                        // Fetches the collaborators of folder 8 through the API; the test expects
                        // 8 to be Launch Plan.
                        return NetEngine.getInstance().request(FileFolderApi.getFolderCollabers(8, null)).execute().collab_users_info;
                    }
                })) {
                    // A collaborator without a user contributes null, which never matches either
                    // invited name.
                    names.add(collaber.user != null ? collaber.user.getName() : null);
                }
                return names.containsAll(Arrays.asList("13912345678", "guest@harbor.test"));
            }
        }));
    }

    @Test
    public void aViewerGetsNoNewGroupAnEditorNoInvitations() throws Exception {
        open("13800000003", "chen-pass-3", "Shared with me", "Launch Plan");
        FolderTestSupport.waitForText(root, "Assets");
        // Chen, as a viewer of Launch Plan, sees the folder's content but no "+ New" button at
        // all.
        assertTrue(FolderTestSupport.findTexts(root, "+ New").isEmpty());

        root.findViewById(R.id.action_back).performClick();
        FolderTestSupport.settle();
        // Two backs leave Launch Plan and Shared with me to return to the Files list.
        root.findViewById(R.id.action_back).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.tapRow(root, "Mingyuan Trading");
        FolderTestSupport.tapRow(root, "Engineering");
        FolderTestSupport.tapRow(root, "Specs");
        FolderTestSupport.waitForText(root, "+ New").performClick();
        FolderTestSupport.settle();
        FolderTestSupport.waitForText(root, "New folder");
        // In Specs the menu opens with New folder, but the invite group is absent.
        assertTrue(FolderTestSupport.findTexts(root, "Invite collaborators").isEmpty());
    }
}
