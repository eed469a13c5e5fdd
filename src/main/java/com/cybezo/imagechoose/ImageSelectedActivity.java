/*
 * Builds the picker's list once, in onCreate. Both public folders are walked recursively, and the
 * files whose lower-cased names end in an image extension are kept. They are sorted by
 * modification time and their names fed to the list view in the same order. Because a list
 * position is also an index into images, confirm can turn the checked positions straight into
 * UploadFileBeen paths. The action bar's right button is what calls confirm.
 */
package com.cybezo.imagechoose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.UploadFileBeen;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Picks images for upload: the pictures in the device's camera and picture folders, newest first,
 * ticked one or, with EXTRA_ALLOW_MULTIPLE, many. The confirm button (text "confirmText") returns
 * them under "itemSelectedImage".
 */
public class ImageSelectedActivity extends BaseActionBarActivity {
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    private final List<File> images = new ArrayList<>();
    private ListView listView;

    /**
     * Reads the extras of the result that confirm set; the cast matches the ArrayList of
     * UploadFileBeen that confirm stores under "itemSelectedImage".
     */
    public static ArrayList<UploadFileBeen> getSelectedImages(Bundle bundle) {
        return (ArrayList<UploadFileBeen>) bundle.getSerializable("itemSelectedImage");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_picker);
        listView = (ListView) findViewById(R.id.picker_list);
        // The choice mode and the row layout both follow this flag, so single mode shows radio
        // rows and keeps at most one position checked.
        final boolean multiple = getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Sorting after both folders are collected orders them together: a file modified later
        // comes first, whichever folder it was found in.
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // names keeps the order of images, so row i stands for images.get(i); anything that
        // reorders or filters one list must do the same to the other.
        List<String> names = new ArrayList<>();
        for (File image : images) {
            names.add(image.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        ((TextView) findViewById(R.id.picker_path)).setText(getString(R.string.choose_images));
    }

    @Override
    public boolean setupActionBar() {
        String confirm = getIntent().getStringExtra("confirmText");
        setActionBarTitle(getString(R.string.choose_images));
        getActionLayoutManager().setRightButton(confirm != null ? confirm : getString(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return true;
    }

    private void collect(File folder) {
        // listFiles gives null for a folder that is missing or can't be read, and that folder is
        // then skipped.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file);
            } else {
                // Lower-casing with Locale.ROOT makes "IMG_1.JPG" match ".jpg" in any device
                // language, and the break keeps a file from being added once per matching
                // extension.
                String name = file.getName().toLowerCase(Locale.ROOT);
                for (String extension : IMAGE_EXTENSIONS) {
                    if (name.endsWith(extension)) {
                        images.add(file);
                        break;
                    }
                }
            }
        }
    }

    private void confirm() {
        ArrayList<UploadFileBeen> selected = new ArrayList<>();
        // Each image index is also its row position, so the checked rows map straight to files.
        for (int i = 0; i < images.size(); i++) {
            if (listView.isItemChecked(i)) {
                selected.add(new UploadFileBeen(images.get(i).getPath()));
            }
        }
        // With nothing ticked, the screen stays open with a toast and no result is set.
        if (selected.isEmpty()) {
            showToast(getString(R.string.please_select_file));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("itemSelectedImage", selected));
        finish();
    }
}
