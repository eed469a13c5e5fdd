/*
 * Checks folder creation from FolderSelectActivity against a stub server. createFolder() keeps
 * clicking New folder until a dialog shows, types the name into the first EditText found, and
 * clicks the ok text. count() then reads the server store directly. After a back press, a second
 * attempt uses the same name in different case, and the case-insensitive count must stay at 1, so
 * a case-only difference counts as a clash.
 */
package com.cybezo.creatfolder;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.mingyuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;
import server.StubServer;

/**
 * The picker's New folder button asks for a name and the server makes the folder; a name the place
 * already holds is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFolderTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = FolderTestSupport.startLoggedIn(RuntimeEnvironment.getApplication(), "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewFolderIsMadeOnceAndItsNameThenClashes() throws Exception {
        FolderSelectActivity activity = Robolectric.buildActivity(FolderSelectActivity.class).setup().get();
        FolderTestSupport.settle();
        createFolder(activity, "Plans 2027");
        FolderTestSupport.waitForText(activity.getWindow().getDecorView(), "Plans 2027");
        assertEquals(1, count("Plans 2027"));

        activity.onBackPressed();
        FolderTestSupport.settle();
        createFolder(activity, "plans 2027");
        assertEquals(1, count("Plans 2027"));
    }

    private void createFolder(FolderSelectActivity activity, String name) throws Exception {
        Dialog dialog = null;
        // The button asks for a name once the folder's permissions have come from the server.
        for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
            // At most 100 tries, 100 ms apart (about ten seconds); if no dialog ever appears,
            // dialog stays null and the next line throws.
            Thread.sleep(100);
            activity.findViewById(R.id.operator_newFolder).performClick();
            FolderTestSupport.settle();
            dialog = ShadowDialog.getLatestDialog();
        }
        find(dialog.getWindow().getDecorView()).setText(name);
        // waitForText returns the view holding the ok text in the activity window, which is then
        // clicked.
        FolderTestSupport.waitForText(activity.getWindow().getDecorView(), activity.getString(R.string.ok)).performClick();
        // A fixed pause and a settle give the create request time to finish before the caller
        // counts.
        Thread.sleep(500);
        FolderTestSupport.settle();
    }

    private int count(String name) {
        int count = 0;
        // Iterates the items under the store's monitor, so code that also synchronizes on the
        // store can't change the map mid-loop.
        synchronized (server.getStore()) {
            for (Store.Item item : server.getStore().items.values()) {
                // equalsIgnoreCase treats "Plans 2027" and "plans 2027" as one name; two such
                // items would give 2.
                count += name.equalsIgnoreCase(item.name) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
