/*
 * Runs ImageSaveToPhoto for image 14 and checks, through Robolectric's content resolver shadow,
 * that a row was inserted into the external images media store with the display name "logo.png".
 * The test waits for the screen's success text before reading the inserts, because the save
 * happens in background work.
 */
package com.cybezo.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.folderlist.common.ImageSaveToPhoto;
import com.cybezo.mingyuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import server.StubServer;

/**
 * Saving an image to the photo album: its preview is downloaded and added to the album.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {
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

    @Test
    public void imageIsAddedToThePhotoAlbum() throws Exception {
        Intent intent = new Intent(app, ImageSaveToPhoto.class).putExtra("ItemInfo", PreviewTestSupport.fileInfo(14));
        ImageSaveToPhoto activity = Robolectric.buildActivity(ImageSaveToPhoto.class, intent).setup().get();
        // Window focus is given by hand, as a shown window would receive it, and the save below is
        // then awaited.
        activity.onWindowFocusChanged(true);
        // The shadow records each insert made through the app's content resolver in order, so the
        // assertions read the first one.
        final ShadowContentResolver resolver = shadowOf(app.getContentResolver());

        // The screen's work ends with its message, which the save follows.
        FolderTestSupport.waitForText(activity.getWindow().getDecorView(), app.getString(R.string.image_save_to_photo_album_success));
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        // The display name is the file's own name from the server, "logo.png".
        assertEquals("logo.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }
}
