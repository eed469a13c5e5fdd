/*
 * Opens files in FilePreviewActivity against the stub server, logged in as Ann, and checks what
 * the viewer's page ends up showing. Items are fetched by id: 14 is an image, 15 a PDF and 26 a
 * file the server can't convert. They reach the viewer the way CybezoRedirector opens it, and
 * shownContent waits until either the content or the error view is visible. The not-supported page
 * needs the message table that setUp fills and tearDown empties.
 */
package com.cybezo.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.json.JSON;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import server.StubServer;

/**
 * Opening a file in the viewer: its representation is asked for, downloaded into the encrypted
 * cache and shown by its decoder (a seeded PDF from its row on the home page too); a file the
 * server can't convert shows the not-supported page.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PreviewTestSupport.start(app);
        // Maps the preview_not_supported error name to its string resource, so the error page has
        // a text to show.
        HashMap<String, Integer> texts = new HashMap<>();
        texts.put(NetworkException.NetExcep.preview_not_supported.name(), R.string.exception_preview_not_supported);
        NetworkException.initExceptionMessage(app, texts, true);
    }

    @After
    public void tearDown() {
        // Resets the message table to an empty map after each test.
        NetworkException.initExceptionMessage(app, new HashMap<String, Integer>(), true);
        server.stop();
    }

    @Test
    public void imageShowsInTheImageDecoder() throws Exception {
        FilePreviewActivity viewer = PreviewTestSupport.preview(PreviewTestSupport.fileInfo(14), null);

        // The image decoder's view is an ImageView showing a bitmap; the seeded image for id 14 is
        // 8 by 8 pixels.
        ImageView image = (ImageView) PreviewTestSupport.shownContent(viewer).getView();
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        assertEquals(8, shown.getHeight());
    }

    @Test
    public void pdfShowsItsPages() throws Exception {
        FilePreviewActivity viewer = PreviewTestSupport.preview(PreviewTestSupport.fileInfo(15), null);

        PdfDecoderFragment pdf = (PdfDecoderFragment) PreviewTestSupport.shownContent(viewer);
        // The seeded PDF for id 15 has two pages.
        assertEquals(2, pdf.getPageCount());
    }

    @Test
    public void aSeededPdfOpensFromItsHomeRowWithItsPages() throws Exception {
        // The home page's list needs the BaseItem adapter and the image loader set up as at the
        // app's start.
        JSON.registerAdapter(BaseItem.class, new BaseItem.BaseItemJsonDeserializer());
        ImageLoaderHelper.getInstance(app).init(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FolderTestSupport.tapRow(main.getWindow().getDecorView(), "handbook.pdf");

        // The viewer is built from the intent that the tap started on MainActivity, so it opens
        // exactly as it would from that row.
        FilePreviewActivity viewer = Robolectric.buildActivity(FilePreviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(2, ((PdfDecoderFragment) PreviewTestSupport.shownContent(viewer)).getPageCount());
    }

    @Test
    public void fileTheServerCannotConvertShowsNotSupported() throws Exception {
        FilePreviewActivity viewer = PreviewTestSupport.preview(PreviewTestSupport.fileInfo(26), null);
        PreviewTestSupport.shownContent(viewer);

        // When conversion fails, the page shows its error view, so the text and button are looked
        // up in the page's own view.
        TextView text = (TextView) viewer.getPage().getView().findViewById(R.id.preview_errorText);
        Button button = (Button) viewer.getPage().getView().findViewById(R.id.error_button);
        assertEquals(app.getString(R.string.exception_preview_not_supported), text.getText().toString());
        assertEquals(app.getString(R.string.downloaded_origin_file), button.getText().toString());
        // isShown is true only when the button and all its parents are visible, so this also
        // checks that the error view is on screen.
        assertTrue(button.isShown());
    }
}
