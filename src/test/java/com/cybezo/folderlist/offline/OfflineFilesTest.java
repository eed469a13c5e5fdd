/*
 * Covers offline copies from download through listing, opening without the server, updating and
 * removal, starting from the Files tab's Personal files. setUp gives external storage free space,
 * points the file cache at a test directory and clears the preview caches and the offline list. It
 * then logs in to a fresh stub server and leaves the main screen on Personal files, the starting
 * point every helper assumes. makeOffline and failOffline pick a menu row and poll
 * OfflineItemService for a downloaded or failed state. newVersion lengthens a file's version list
 * in the store, and version polls until the copy carries a given key.
 */
package com.cybezo.folderlist.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cybezo.MainActivity;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.helper.PreviewCaches;
import com.cybezo.preview.FilePreviewActivity;
import com.cybezo.transfer.holder.OfflineTransportHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Files kept for offline use: made so from a file's menu, listed on the downloaded-files page of
 * the spaces, opened without the server, updated and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineFilesTest {
    private Application app;
    private StubServer server;
    /**
     * The controller is kept so a test can pause and resume the main screen while a viewer is in
     * front.
     */
    private ActivityController<MainActivity> main;
    private MainActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers 2^20 blocks with 2^19 free and available for external storage, so the shadowed
        // StatFs reports space for downloads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        CybezoFileCache.setCacheDir(new File("target", "cybezo-offline-test").getAbsolutePath());
        PreviewCaches.clear();
        ConcealUtils.init(app);
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
        OfflineItemService.getInstance().clear();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // openTab returns the window root that every helper searches and taps.
        root = FolderTestSupport.openTab(activity, "Files");
        FolderTestSupport.tapRow(root, "Personal files");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFileMadeAvailableOfflineFromItsMenuIsDownloadedIntoTheOfflineFolder() throws Exception {
        makeOffline("logo.png", 14);

        // Each poll searches every toast shown so far, so both messages are found whatever their
        // timing.
        waitFor(toast("Added to the offline files"));
        waitFor(toast("Available offline"));
        OfflineItem item = OfflineItemService.getInstance().getItem(14);
        // The saved file lies directly in a folder named .offline.
        assertEquals(".offline", new File(item.fileSaveIn).getParentFile().getName());
        // A non-empty file shows that content was actually written, not just a record made.
        assertTrue(new File(item.fileSaveIn).length() > 0);
    }

    @Test
    public void thePageListsTheOfflineFilesAndRemovesAPickedSelectionAfterOneConfirmation() throws Exception {
        makeOffline("logo.png", 14);
        makeOffline("notes.txt", 13);
        String logoFile = OfflineItemService.getInstance().getItem(14).fileSaveIn;
        openDownloadedFiles();
        FolderTestSupport.waitForText(root, "logo.png");
        // notes.txt was made offline second and is listed first, so the page shows the latest copy
        // first.
        assertEquals(Arrays.asList("notes.txt", "logo.png"), FolderTestSupport.rowTexts(root, R.id.itemName));

        // After the right action button, row taps pick rows instead of opening them, which the
        // removal below relies on.
        root.findViewById(R.id.action_right).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.tapRow(root, "logo.png");
        FolderTestSupport.tapRow(root, "notes.txt");
        List<TextView> removes = FolderTestSupport.findTexts(root, "Remove offline copy");
        // Several views can carry this text, so the test clicks the last one found.
        removes.get(removes.size() - 1).performClick();
        FolderTestSupport.settle();
        // One confirmation covers both picked rows: exactly one fragment tagged cancel_dialog
        // exists.
        assertEquals(1, countDialogs("cancel_dialog"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FolderTestSupport.waitForText(root, "No files available offline");
        assertTrue(OfflineItemService.getInstance().queryOfflineItems().isEmpty());
        // The saved path was read before removal, so this checks that the file itself was deleted,
        // not only the record.
        assertFalse(new File(logoFile).exists());
    }

    @Test
    public void anOfflineFileOpensWithoutTheServer() throws Exception {
        makeOffline("logo.png", 14);
        // Stopping the server before the page opens shows the viewer needs nothing from it to
        // display the copy.
        server.stop();
        openDownloadedFiles();
        FolderTestSupport.tapRow(root, "logo.png");

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The default of false makes a missing offline flag fail the assertion.
        assertTrue(next.getBooleanExtra(FilePreviewActivity.EXTRA_OFFLINE, false));
        final FilePreviewActivity viewer = Robolectric.buildActivity(FilePreviewActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = viewer.getPage().getChildFragmentManager().findFragmentById(R.id.preview_content);
                // The preview counts as shown once its fragment's view is an ImageView holding a
                // decoded BitmapDrawable.
                return shown != null && shown.getView() instanceof ImageView && ((ImageView) shown.getView()).getDrawable() instanceof BitmapDrawable;
            }
        });
    }

    @Test
    public void aDocumentsOfflineCopyFromItsFolderIsFinishedAndOpensAsPdfPagesWithoutTheServer() throws Exception {
        FolderTestSupport.tapRow(root, "Projects");
        makeOffline("plan.docx", 11);
        server.stop();
        // Back leaves Projects for Personal files. openDownloadedFiles then goes back one more
        // level to reach Downloaded.
        root.findViewById(R.id.action_back).performClick();
        FolderTestSupport.settle();
        openDownloadedFiles();
        assertTrue(((TextView) row("plan.docx").findViewById(R.id.tv_trans_status)).getText().toString().contains("finished"));
        final FilePreviewActivity viewer = viewer("plan.docx");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = viewer.getPage().getChildFragmentManager().findFragmentById(R.id.preview_content);
                // The .docx copy opens in the PDF decoder fragment, and the test waits for it to
                // report one page.
                return shown instanceof PdfDecoderFragment && ((PdfDecoderFragment) shown).getPageCount() == 1;
            }
        });
    }

    /** logo.png's copy is made, the server gets a newer version, and the viewer's question updates the copy. */
    private void updateFromTheViewer() throws Exception {
        makeOffline("logo.png", 14);
        // Adds a version on the server after the copy is made, so the copy is older than the
        // server's latest.
        newVersion(14);
        openDownloadedFiles();
        FilePreviewActivity viewer = viewer("logo.png");

        FolderTestSupport.waitForText(viewer.getWindow().getDecorView(), "There is a newer version of this file. Update the offline copy?");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the copy has succeeded and carries version key 14_v2.
        waitFor(version(14, "14_v2"));
    }

    @Test
    public void aNewerVersionOnTheServerAsksToUpdateTheOfflineCopy() throws Exception {
        updateFromTheViewer();
    }

    @Test
    public void updateSaysAlreadyLatestOrReplacesTheCopyWithTheNewVersion() throws Exception {
        makeOffline("logo.png", 14);
        openDownloadedFiles();
        menu("logo.png", "Update");
        // With no newer version on the server, Update only reports that the copy is current.
        waitFor(toast("Already the latest version"));

        newVersion(14);
        menu("logo.png", "Update");
        // After newVersion, the same menu row replaces the copy with the newer version.
        waitFor(version(14, "14_v2"));
    }

    @Test
    public void updateInTheViewerSaysACurrentCopyIsAlreadyTheLatestVersion() throws Exception {
        makeOffline("logo.png", 14);
        openDownloadedFiles();
        viewerMenu(viewer("logo.png"), "Update");
        waitFor(toast("Already the latest version"));
    }

    @Test
    public void aCopyRemovedInTheViewerIsGoneFromThePageOnReturn() throws Exception {
        makeOffline("logo.png", 14);
        openDownloadedFiles();
        FilePreviewActivity viewer = viewer("logo.png");
        main.pause();
        viewerMenu(viewer, "Remove offline copy");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the service no longer holds item 14, as the removal finishes
                // asynchronously.
                return !OfflineItemService.getInstance().isOfflineItemExist(14);
            }
        });
        main.resume();
        FolderTestSupport.waitForText(root, "No files available offline");
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void rowsShowWaitingProgressFailureAndDone() throws Exception {
        makeOffline("logo.png", 14);
        FolderTestSupport.tapRow(root, "Projects");
        // scans.zip is made offline inside Projects, and its download is expected to fail.
        failOffline("scans.zip", 26);
        root.findViewById(R.id.action_back).performClick();
        FolderTestSupport.settle();
        openDownloadedFiles();

        FolderTestSupport.waitForText(root, "Download failed. Tap to retry");
        View logo = row("logo.png");
        TextView status = (TextView) logo.findViewById(R.id.tv_trans_status);
        assertTrue(status.getText().toString().contains("finished"));

        // The row's holder is a swipe wrapper whose contentHolder is the offline holder, so
        // binding it directly shows states without running a download.
        OfflineTransportHolder holder = (OfflineTransportHolder) ((SwipeViewHolder) ((RecyclerView) logo.getParent()).getChildViewHolder(logo)).contentHolder;
        // The states below are set on a new OfflineItem built from the stored one, not on the
        // stored item.
        OfflineItem running = new OfflineItem(OfflineItemService.getInstance().getItem(14));
        running.state = BaseState.start;
        holder.bind(running);
        assertEquals("Waiting to download", status.getText().toString());
        // 512 of 2048 bytes done gives 512 * 100 / 2048 = 25 percent on the bar.
        running.onUpdate(BaseState.update, 2048, 512);
        holder.bind(running);
        ProgressBar progress = (ProgressBar) logo.findViewById(R.id.progressBar);
        assertEquals(25, progress.getProgress());
        assertTrue(progress.isShown());
    }

    @Test
    public void aCopyUpdatedFromTheViewerLeavesThePageAtOnceWhenRemoved() throws Exception {
        // Starts from a copy already updated through the viewer's question, then removes it from
        // the page.
        updateFromTheViewer();

        root.findViewById(R.id.action_right).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.tapRow(root, "logo.png");
        List<TextView> removes = FolderTestSupport.findTexts(root, "Remove offline copy");
        removes.get(removes.size() - 1).performClick();
        FolderTestSupport.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FolderTestSupport.waitForText(root, "No files available offline");
    }

    private void makeOffline(String name, final long id) throws Exception {
        menu(name, "Make available offline");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the offline service rather than the UI, so the helper returns once the
                // download is recorded as done.
                return OfflineItemService.getInstance().isDownloaded(id);
            }
        });
    }

    /** A file the server can't convert: its offline download fails. */
    private void failOffline(String name, final long id) throws Exception {
        menu(name, "Make available offline");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                OfflineItem item = OfflineItemService.getInstance().getItem(id);
                // The item may not exist yet when polling starts, so null is checked before
                // isFault.
                return item != null && item.isFault();
            }
        });
    }

    private void newVersion(long id) {
        synchronized (server.getStore()) {
            // Appends the first version again, making the list one longer, so the file's latest
            // version no longer matches the copy.
            server.getStore().fileVersions.get(id).add(server.getStore().fileVersions.get(id).get(0));
        }
    }

    private void openDownloadedFiles() throws Exception {
        // Back from Personal files leads to the level with the Downloaded row, so callers must be
        // one folder deep.
        root.findViewById(R.id.action_back).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.tapRow(root, "Downloaded");
    }

    private View row(String name) throws Exception {
        return FolderTestSupport.row(root, name);
    }

    /** Taps the file's row on the page; the viewer it opens. */
    private FilePreviewActivity viewer(String name) throws Exception {
        FolderTestSupport.tapRow(root, name);
        // The viewer is built from the intent the row tap started, since Robolectric does not
        // launch it.
        return Robolectric.buildActivity(FilePreviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Picks the row of the viewer's more menu. */
    private void viewerMenu(FilePreviewActivity viewer, String action) throws Exception {
        // Settling after the more button lets the menu lay out before its row is tapped.
        viewer.findViewById(R.id.more).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.tapRow(viewer.getWindow().getDecorView(), action);
    }

    private void menu(String name, String action) throws Exception {
        FolderTestSupport.itemMenu(root, name, action);
    }

    private int countDialogs(String tag) {
        int count = 0;
        // Counts fragments in the main screen's support manager whose tag equals the given one.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            count += tag.equals(fragment.getTag()) ? 1 : 0;
        }
        return count;
    }

    private Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Toast toast : shadowOf(app).getShownToasts()) {
                    // A toast matches only when its view is a TextView whose text equals the given
                    // string exactly.
                    if (toast.getView() instanceof TextView && text.equals(((TextView) toast.getView()).getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private Callable<Boolean> version(final long id, final String key) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                OfflineItem item = OfflineItemService.getInstance().getItem(id);
                // Needs both a successful state and the exact version key, so a copy still
                // downloading does not count.
                return item != null && item.isSuccessed() && key.equals(item.file_version_key);
            }
        };
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Turns a false result from ServerTestSupport.waitFor into a failed test.
        assertTrue(ServerTestSupport.waitFor(condition));
    }
}
