/*
 * Lets the user browse external storage and tick files, then hands the ticked ones to the caller
 * as UploadFileBeen objects. The selected list holds paths, not list positions, so ticks survive
 * moving between folders. show rebuilds entries and the list for one folder and re-checks each row
 * whose path is selected. A tap on a folder calls show, a tap on a file toggles its path, and back
 * climbs to the parent until the root. The confirm button wraps the paths and returns them through
 * setResult.
 */
package com.cybezo.filepicker;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks local files for upload: the device's storage folder by folder (folders first, a tap opens
 * one, back goes up), files ticked one or, with EXTRA_ALLOW_MULTIPLE, many. The confirm button
 * (text "confirmText") returns them under "ItemSelectedFile".
 */
public class FilePickerActivity extends BaseActionBarActivity {
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * This is the folder on screen. show updates it, and onBackPressed reads it to decide where
     * back leads.
     */
    private File current = root;
    private final List<File> entries = new ArrayList<>();
    /**
     * These are the paths of the ticked files across every folder visited, and the result keeps
     * them in the order they were ticked.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private ListView listView;
    private TextView pathView;

    /**
     * Reads the list that confirm puts into the result intent, so the bundle passed in should be
     * that intent's extras.
     */
    public static ArrayList<UploadFileBeen> getSelectedFiles(Bundle bundle) {
        return (ArrayList<UploadFileBeen>) bundle.getSerializable("ItemSelectedFile");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_picker);
        pathView = (TextView) findViewById(R.id.picker_path);
        listView = (ListView) findViewById(R.id.picker_list);
        final boolean multiple = getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        // The list always allows several checks. Single mode is enforced instead in the click
        // listener, which clears every tick before adding a new one.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else if (selected.remove(file.getPath())) {
                    listView.setItemChecked(position, false);
                } else {
                    // In single mode a new tick first drops the old one, which may be in another
                    // folder, so at most one path stays selected.
                    if (!multiple) {
                        selected.clear();
                        listView.clearChoices();
                    }
                    selected.add(file.getPath());
                    listView.setItemChecked(position, true);
                }
            }
        });
        show(root);
    }

    @Override
    public boolean setupActionBar() {
        String confirm = getIntent().getStringExtra("confirmText");
        setActionBarTitle(getString(R.string.choose_files));
        getActionLayoutManager().setRightButton(confirm != null ? confirm : getString(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return true;
    }

    private void show(File folder) {
        current = folder;
        pathView.setText(folder.getPath());
        File[] files = folder.listFiles();
        entries.clear();
        if (files != null) {
            entries.addAll(Arrays.asList(files));
        }
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files, and names then compare ignoring case, giving docs/,
                // Music/, a.txt, B.pdf.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        List<String> names = new ArrayList<>();
        for (File file : entries) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // The new adapter starts with nothing checked, so the ticks are restored here from the
        // selected paths.
        for (int i = 0; i < entries.size(); i++) {
            listView.setItemChecked(i, selected.contains(entries.get(i).getPath()));
        }
    }

    private void confirm() {
        ArrayList<UploadFileBeen> files = new ArrayList<>();
        for (String path : selected) {
            files.add(new UploadFileBeen(path));
        }
        // With nothing ticked, a toast asks for a file and the picker stays open.
        if (files.isEmpty()) {
            showToast(getString(R.string.please_select_file));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("ItemSelectedFile", files));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes up one folder until it reaches the root, or a folder without a parent. After
        // that it leaves the picker in the usual way.
        if (!current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
