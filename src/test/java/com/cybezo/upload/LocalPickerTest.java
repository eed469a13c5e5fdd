/*
 * Checks two local pickers in Robolectric with no server. The file picker, in multiple mode,
 * returns the files ticked inside a folder. The image picker, in single mode, lists only image
 * files and returns just the last one ticked. Files are created on the shadow storage, and rows
 * are clicked by their displayed item. The result intent set on confirm is read back with its list
 * of UploadFileBeen.
 */
package com.cybezo.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.UploadFileBeen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The local pickers: files ticked in a folder of the device's storage, and the single-image
 * mode that keeps one image ticked, come back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPickerTest {

    private static File make(File dir, String name) throws Exception {
        // Creates the folder and an empty file; either may already exist.
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    private static void click(ListView list, String text) {
        // Clicks the first row whose adapter item equals the text. A missing row throws, so the
        // test fails instead of passing silently.
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<UploadFileBeen> confirm(Activity activity, String key) {
        // Clicking the confirm action sets the picker's result, which is then read back from the
        // shadow.
        activity.findViewById(R.id.action_right).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The key differs per picker: ItemSelectedFile for the file picker and itemSelectedImage
        // for the image picker.
        return (List<UploadFileBeen>) result.getSerializableExtra(key);
    }

    @Test
    public void filePickerReturnsTheFilesTickedInAFolder() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        File a = make(docs, "a.txt");
        make(docs, "b.txt");
        File c = make(docs, "c.txt");
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class,
                new Intent().putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.picker_list);

        // Folders are listed with a trailing slash, and clicking one opens it, so a.txt and c.txt
        // become rows of Docs.
        click(list, "Docs/");
        click(list, "a.txt");
        click(list, "c.txt");
        // b.txt stays unticked, so the result holds two files, a then c.
        List<UploadFileBeen> files = confirm(picker, "ItemSelectedFile");

        assertEquals(2, files.size());
        assertEquals(a.getPath(), files.get(0).getPath());
        assertEquals(c.getPath(), files.get(1).getPath());
    }

    @Test
    public void singleImageModeKeepsTheLastImageTicked() throws Exception {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        make(camera, "x.jpg");
        File y = make(camera, "y.png");
        make(camera, "notes.txt");
        Activity picker = Robolectric.buildActivity(ImageSelectedActivity.class,
                new Intent().putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.picker_list);

        // notes.txt is not listed, so only the two images are rows.
        assertEquals(2, list.getCount());
        click(list, "x.jpg");
        // In single mode, ticking y.png drops x.jpg, which leaves exactly one image.
        click(list, "y.png");
        List<UploadFileBeen> images = confirm(picker, "itemSelectedImage");

        assertEquals(1, images.size());
        assertEquals(y.getPath(), images.get(0).getPath());
    }
}
