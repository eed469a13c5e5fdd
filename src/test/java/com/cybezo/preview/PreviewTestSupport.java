package com.cybezo.preview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.coredata.CoreDataManager;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.helper.PreviewCaches;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.SystemHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * What the application's start sets up for opening files (the encrypted cache, the database, the
 * cache folder on a device with free space), the server with Ann logged in, and the viewer opened
 * as the app opens it.
 */
class PreviewTestSupport {
    static final File CACHE = new File("target", "cybezo-preview-test").getAbsoluteFile();

    static StubServer start(Context app) throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        SystemHelper.deleteFile(CACHE);
        CybezoFileCache.setCacheDir(CACHE.getAbsolutePath());
        PreviewCaches.clear();
        ConcealUtils.init(app);
        CoreDataManager.init(app);
        StubServer server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        return server;
    }

    static FileItem fileInfo(final long id) throws Exception {
        return ServerTestSupport.inBackground(new Callable<FileItem>() {
            @Override
            public FileItem call() throws Exception {
                return NetEngine.getInstance().request(FileFolderApi.getFileInfo(id, false)).execute();
            }
        });
    }

    /** Opens the viewer as CybezoRedirector.previewFile does from a page. */
    static FilePreviewActivity preview(FileItem item, DataTypes.FileVersion version) {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CybezoRedirector.previewFile(from, item, false, null, version);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(FilePreviewActivity.class, intent).setup().get();
    }

    /** The decoder the viewer's page shows once it is no longer loading; null if none in 10 s. */
    static Fragment shownContent(final FilePreviewActivity viewer) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = viewer.getPage().getView();
                return page != null && (page.findViewById(R.id.page_error).getVisibility() == View.VISIBLE
                        || page.findViewById(R.id.preview_content).getVisibility() == View.VISIBLE);
            }
        });
        return viewer.getPage().getChildFragmentManager().findFragmentById(R.id.preview_content);
    }

    /** Runs the main looper and the background work for a second. */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds (10 s at most). */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return condition.call();
    }
}
