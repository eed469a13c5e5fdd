/*
 * Covers a file handed to the main screen from outside the app with no location yet. The file
 * passes through the upload screen to the select screen, where the user picks a folder, or an
 * existing file to add a version to. The tests then check what lands on the stub server and in the
 * recent history kept by ExtersionHistoryProcessor. selectScreen replays the chain from main to
 * upload to select, building each screen from the intent its predecessor started. upload clicks a
 * button and builds the upload screen that button starts. Two tests check that recreating the main
 * or upload screen starts nothing a second time.
 */
package com.cybezo.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SelectAndUploadActivity;
import com.cybezo.folderselect.file.FileSelectActivity;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.processor.ExtersionHistoryProcessor;
import com.cybezo.mingyuan.R;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.scene.NetEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * A file from another app, with no location yet: the main screen's upload hands it to the choice of a
 * location or of a file it becomes a new version of, and it is uploaded there; a recent location
 * that is gone leaves the history.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAndUploadTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NetEngine.init(Thread.currentThread().getName());
        server = FolderTestSupport.startLoggedIn(app, "bo@mingyuan.test", "bo-pass-2");
        // The history is cleared at each setup, so recent locations and files from an earlier test
        // cannot show on the select screen or affect the history assertions.
        ExtersionHistoryProcessor.clear(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The item as the server gives it to the app. */
    private static class Answer<T> implements ItemOperatorHelper.OnItemOperatorCallback<T> {
        /**
         * volatile because onSuccess may run on another thread than the one polling in await.
         * onFailure stores nothing, so after a failed load the item stays null and await's
         * assertion fails.
         */
        volatile T item;

        @Override
        public void onSuccess(T result) {
            item = result;
        }

        @Override
        public void onFailure(NetworkException exception) {
        }

        T await() throws Exception {
            assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return item != null;
                }
            }));
            return item;
        }
    }

    /**
     * Fetches a folder's info by id and blocks the test until the callback delivers it.
     */
    private FolderItem folder(long id) throws Exception {
        Answer<FolderItem> answer = new Answer<>();
        ItemOperatorHelper.getInstance(app).loadFolderInfo(id, answer);
        return answer.await();
    }

    /** The main screen as the routing screen hands it a file made here with the text, set up. */
    private ActivityController<MainActivity> mainScreenWithSentFile(String name, String text) throws Exception {
        // The file is written to the internal cache, and its path becomes the single
        // UploadFileBeen the intent carries.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        ArrayList<UploadFileBeen> files = new ArrayList<>();
        files.add(new UploadFileBeen(file.getPath()));
        // The extras are those the routing screen sends for a shared file: itemSelected, and
        // uploadType set to external_single.
        return Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("itemSelected", files).putExtra("uploadType", UploadType.external_single)).setup();
    }

    /** The select screen that the main screen's upload opens for a file made here with the text. */
    private Activity selectScreen(String name, String text) throws Exception {
        // As the routing screen hands a sent file on: the home page starts the upload screen.
        ActivityController<MainActivity> main = mainScreenWithSentFile(name, text);
        // Given these extras, the main screen starts the upload screen on its own. The main
        // controller is then destroyed at once so it does not stay alive during the test.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        assertEquals(UploadBusinessActivity.class.getName(), next.getComponent().getClassName());
        // Given the sent file, the upload screen starts the select screen rather than a file
        // picker, as the next assertion requires.
        next = shadowOf(Robolectric.buildActivity(UploadBusinessActivity.class, next).setup().get()).getNextStartedActivity();
        assertEquals(SelectAndUploadActivity.class.getName(), next.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(SelectAndUploadActivity.class, next).setup().get();
        FolderTestSupport.settle();
        return select;
    }

    private Store.Item stored(final String name) throws Exception {
        final Store.Item[] found = new Store.Item[1];
        // waitFor's result is not asserted here, so found stays null if no item with the name
        // appears.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.getStore()) {
                    for (Store.Item item : server.getStore().items.values()) {
                        // Keeps the last item whose name matches; items with other names are
                        // skipped.
                        if (name.equals(item.name)) {
                            found[0] = item;
                        }
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private void upload(final Activity select, int button) throws Exception {
        // The start may come after network work, so the intent is polled with peek and taken only
        // once it exists.
        select.findViewById(button).performClick();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(select).peekNextStartedActivity() != null;
            }
        }));
        // The built upload screen carries out the transfer. Callers then wait on the server's
        // store rather than on this screen.
        Robolectric.buildActivity(UploadBusinessActivity.class, shadowOf(select).getNextStartedActivity()).setup();
    }

    @Test
    public void fileIsUploadedAsANewVersionOfAChosenFileWhichTheHistoryKeeps() throws Exception {
        Answer<FileItem> timeline = new Answer<>();
        // File 22 is loaded first because it is the item the file chooser hands back below.
        ItemOperatorHelper.getInstance(app).loadFileInfo(22, false, timeline);
        FileItem file = timeline.await();
        // The versions file 22 already has, or 0 if none, so the wait below can tell that a new
        // one arrived.
        final int seeded = server.getStore().fileVersions.containsKey(22L) ? server.getStore().fileVersions.get(22L).size() : 0;
        Activity select = selectScreen("timeline-v2.docx", "timeline v2");
        ((TabLayout) select.findViewById(R.id.tab_layout)).getTabAt(1).select();
        FolderTestSupport.settle();
        select.findViewById(R.id.selectOtherFile).performClick();
        Intent picker = shadowOf(select).getNextStartedActivity();
        assertEquals(FileSelectActivity.class.getName(), picker.getComponent().getClassName());
        // Returns file 22 as if the user chose it, and the screen then shows its name,
        // timeline.docx.
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("itemSelected", file));
        FolderTestSupport.waitForText(select.getWindow().getDecorView(), "timeline.docx");

        upload(select, R.id.btn_update_newversion);

        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once file 22's version list has grown past the seeded count, for example
                // from 1 to 2.
                return server.getStore().fileVersions.containsKey(22L) && server.getStore().fileVersions.get(22L).size() > seeded;
            }
        }));
        List<byte[]> versions = server.getStore().fileVersions.get(22L);
        assertArrayEquals("timeline v2".getBytes("UTF-8"), versions.get(versions.size() - 1));
        // The most recent history item is file 22, the file the new version went to.
        assertEquals(22, new ExtersionHistoryProcessor(app).getRecentItems(3).get(0).getId());
    }

    @Test
    public void goneLocationLeavesTheHistoryWithItsToast() throws Exception {
        // Folder 8, shown as Launch Plan, is saved as a recent location before the select screen
        // opens, so the screen offers it.
        ExtersionHistoryProcessor.saveLocation(app, new SpaceLocation(folder(8)));
        Activity select = selectScreen("agenda.txt", "launch on monday");
        FolderTestSupport.waitForText(select.getWindow().getDecorView(), "Launch Plan");
        synchronized (server.getStore()) {
            // Removing folder_8 under the store's lock makes the saved location vanish on the
            // server while the screen still shows it.
            server.getStore().items.remove("folder_8");
        }

        select.findViewById(R.id.btn_upload).performClick();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
        // The toast asks the user to choose again, and the history no longer holds any recent
        // location.
        assertEquals(app.getString(R.string.folder_not_exist_and_rechoose), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(new ExtersionHistoryProcessor(app).getRecentLocations(null, 3).isEmpty());
        FolderTestSupport.settle();
        // After settling, the screen no longer shows the removed folder.
        assertTrue(FolderTestSupport.findTexts(select.getWindow().getDecorView(), "Launch Plan").isEmpty());
    }

    @Test
    public void fileIsUploadedIntoAnotherFolderChosenWhichTheHistoryKeeps() throws Exception {
        // Built from folder 8's live info, so it can be compared for equality with the history
        // entry afterwards.
        SpaceLocation launchPlan = new SpaceLocation(folder(8));
        Activity select = selectScreen("agenda.txt", "launch on monday");
        select.findViewById(R.id.selectOtherLocation).performClick();
        Intent picker = shadowOf(select).getNextStartedActivity();
        assertEquals(FolderSelectActivity.class.getName(), picker.getComponent().getClassName());
        // Returns the folder as the folder picker would, under the spaceLocation extra.
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("spaceLocation", launchPlan));
        FolderTestSupport.waitForText(select.getWindow().getDecorView(), "Launch Plan");

        upload(select, R.id.btn_upload);

        Store.Item item = stored("agenda.txt");
        // The uploaded item's parent is folder 8, and its newest version holds the bytes that were
        // written.
        assertEquals(8, item.parent_folder_id);
        List<byte[]> versions = server.getStore().fileVersions.get(item.id);
        assertArrayEquals("launch on monday".getBytes("UTF-8"), versions.get(versions.size() - 1));
        // The chosen folder becomes the first recent location.
        assertEquals(launchPlan, new ExtersionHistoryProcessor(app).getRecentLocations(null, 3).get(0));
    }

    @Test
    public void recreatingTheMainScreenDoesNotStartTheUploadAgain() throws Exception {
        ActivityController<MainActivity> main = mainScreenWithSentFile("agenda.txt", "launch on monday");
        // Taking the intent empties the queue, so any later start would show up on its own.
        Intent upload = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(UploadBusinessActivity.class.getName(), upload.getComponent().getClassName());

        main.recreate();
        FolderTestSupport.settle();

        // Null means the recreated screen, which gets the same extras, did not start the upload
        // screen again.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void recreatingTheUploadScreenDoesNotOpenTheFilePickerAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FolderTestSupport.waitForText(main.getWindow().getDecorView(), app.getString(R.string.uploadfile)).performClick();
        FolderTestSupport.settle();
        ActivityController<UploadBusinessActivity> upload = Robolectric.buildActivity(UploadBusinessActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // With no file in its intent, the upload screen opens the file picker instead of the
        // select screen.
        Intent picker = shadowOf(upload.get()).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());

        upload.recreate();
        FolderTestSupport.settle();

        // Null means recreating did not launch the file picker a second time.
        assertNull(shadowOf(upload.get()).getNextStartedActivity());
    }
}
