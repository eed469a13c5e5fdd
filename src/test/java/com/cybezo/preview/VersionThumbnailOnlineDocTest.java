/*
 * Covers three paths against the stub server. The first chooses an earlier version of image 14
 * from the viewer's version list. The second fetches a thumbnail URL built by ImageLoaderHelper.
 * The third previews a newly created online document in the web preview. Each test gets a fresh
 * cache, server and Ann's login from PreviewTestSupport.start. fetch reads a URL with a plain
 * OkHttp client, so the test sees the raw bytes the server sends.
 */
package com.cybezo.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

/**
 * An earlier version opens in the viewer, thumbnails come from the server, and a new online
 * document opens in the web preview at its page.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionThumbnailOnlineDocTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PreviewTestSupport.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the call on a worker thread through inBackground, waiting up to 10 seconds, and returns
     * the whole response body.
     */
    private static byte[] fetch(final String url) throws Exception {
        return ServerTestSupport.inBackground(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
            }
        });
    }

    /**
     * Waits for the viewer's decoder and then takes the bitmap from its ImageView, so it is only
     * usable for image previews.
     */
    private static Bitmap shownImage(FilePreviewActivity viewer) throws Exception {
        ImageView image = (ImageView) PreviewTestSupport.shownContent(viewer).getView();
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void earlierVersionChosenInTheViewerShowsItsOwnImage() throws Exception {
        // A 16 by 4 PNG is added as a second version of file 14 after the seeded 8 by 8 image, so
        // the two versions can be told apart by width.
        Bitmap wide = Bitmap.createBitmap(16, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        wide.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.getStore().fileVersions.get(14L).add(png.toByteArray());
        FilePreviewActivity viewer = PreviewTestSupport.preview(PreviewTestSupport.fileInfo(14), null);
        // Opened with no version given, the viewer shows the added 16-pixel-wide image.
        assertEquals(16, shownImage(viewer).getWidth());

        viewer.findViewById(R.id.preview_versions).performClick();
        assertTrue(PreviewTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }));
        // Choosing item 1 in the version dialog starts a new FilePreviewActivity rather than
        // changing this one. That new viewer shows the 8-pixel-wide seeded version.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent opened = shadowOf(viewer).getNextStartedActivity();
        assertEquals(8, shownImage(Robolectric.buildActivity(FilePreviewActivity.class, opened).setup().get()).getWidth());
    }

    @Test
    public void thumbnailIsTheServersImage() throws Exception {
        FileItem logo = PreviewTestSupport.fileInfo(14);

        // The URL is built from the version key, the file id and the image_128 size name.
        String url = ImageLoaderHelper.getThumbnailUrl(logo.getFile_version_key(), logo.id, ImageLoaderHelper.IMAGE_KIND.image_128.name());
        // The bytes fetched from the thumbnail URL equal the stored first version exactly, so the
        // stub server returns that image unchanged for this size.
        assertArrayEquals(server.getStore().fileVersions.get(14L).get(0), fetch(url));
    }

    @Test
    public void newOnlineDocumentOpensAtItsPage() throws Exception {
        FileItem doc = ServerTestSupport.inBackground(new Callable<FileItem>() {
            @Override
            public FileItem call() throws Exception {
                // The server's answer is the new document's item, which is handed straight to the
                // viewer.
                return NetEngine.getInstance().request(FileFolderApi.createOnlineDocument(0, "Plan", "doc")).execute();
            }
        });

        WebPreviewFragment web = (WebPreviewFragment) PreviewTestSupport.shownContent(PreviewTestSupport.preview(doc, null));
        // The WebView's id comes from the decoder module's R, not the app's.
        final WebView view = (WebView) web.getView().findViewById(com.cybezo.decoder.R.id.wv_preview);
        // The web page is loaded after the fragment is shown, so the test polls for a loaded URL.
        assertTrue(PreviewTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(view).getLastLoadedUrl() != null;
            }
        }));
        // The loaded URL is fetched again outside the WebView; the page's title holds the document
        // name "Plan" with the ".ydoc" ending.
        String page = new String(fetch(shadowOf(view).getLastLoadedUrl()), "UTF-8");
        assertTrue(page, page.contains("<title>Plan.ydoc</title>"));
    }
}
