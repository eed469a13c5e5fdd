/*
 * Runs PreExternalUploadPresenter.handleExternalUpload on intents like those another app sends,
 * inside a plain Robolectric activity. share writes a text file into the photo folder of the
 * external cache and turns it into a FileProvider content URI. handle passes an intent with a
 * callback that stores the prepared intent in the prepared field, then polls until that intent
 * arrives. The tests check the intent handed to MainActivity, or that an intent without a file is
 * refused.
 */
package com.cybezo.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.cybezo.MainActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.router.PreExternalUploadPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Files another app sends: each is copied out of its content URI under its own name and handed
 * to the main screen as an upload from outside; an intent with no file is passed on.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalUploadTest {
    /**
     * Set by onPrepared and read after handle returns. JUnit makes a new instance for each test,
     * so it starts out null.
     */
    private Intent prepared;

    private Uri share(Activity activity, String name, String text) throws Exception {
        File dir = new File(activity.getExternalCacheDir(), "photo");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        // The authority is the package name followed by .fileprovider.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    private boolean handle(Activity activity, Intent intent) throws Exception {
        boolean taken = new PreExternalUploadPresenter(activity).handleExternalUpload(intent, new PreExternalUploadPresenter.PrepareCallback() {
            @Override
            public void onPrepareStart() {
            }

            @Override
            public void onPrepareFailed() {
            }

            @Override
            public void onPrepared(Intent intent) {
                prepared = intent;
            }
        });
        // Waits up to 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so that posted work reaches onPrepared. The loop stops at once when the intent was not
        // taken, or when the prepared intent has arrived.
        for (int i = 0; i < 500 && taken && prepared == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return taken;
    }

    @Test
    public void sharedFilesAreCopiedAndHandedToTheMainScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Uri> streams = new ArrayList<>();
        streams.add(share(activity, "minutes.txt", "minutes of the meeting"));
        streams.add(share(activity, "todo.txt", "call the bank"));

        // Two streams under EXTRA_STREAM with ACTION_SEND_MULTIPLE. The presenter must take this
        // intent.
        assertTrue(handle(activity, new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams)));

        assertEquals(MainActivity.class.getName(), prepared.getComponent().getClassName());
        assertEquals(UploadType.external_multiple, prepared.getSerializableExtra("uploadType"));
        // itemSelected lists the copies in the order sent. The first keeps its file name, and the
        // second's path holds the text that was written.
        List<UploadFileBeen> files = (List<UploadFileBeen>) prepared.getSerializableExtra("itemSelected");
        assertEquals("minutes.txt", files.get(0).getName());
        assertArrayEquals("call the bank".getBytes("UTF-8"), Files.readAllBytes(new File(files.get(1).getPath()).toPath()));
    }

    @Test
    public void anIntentWithoutFilesIsNotTaken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A view intent with a link and a send with no stream are both refused. handle then skips
        // the wait, since taken is false.
        assertFalse(handle(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.test/share/abc"))));
        assertFalse(handle(activity, new Intent(Intent.ACTION_SEND)));
    }
}
