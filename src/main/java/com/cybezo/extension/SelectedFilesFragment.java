/*
 * Shows a read-only list of the files passed in the fragment arguments under "selectedFiles", one
 * text row per file, in the list's order.
 */
package com.cybezo.extension;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.utils.SystemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The files about to be uploaded (argument "selectedFiles"), each with its size, above the choice
 * of where they go.
 */
public class SelectedFilesFragment extends BaseFragment {

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selected_files, null);
        // The argument must hold the list. Each row is the file's name, two spaces, then in
        // parentheses the size SystemHelper formats from the file found at its path at this
        // moment.
        List<UploadFileBeen> files = (List<UploadFileBeen>) getArguments().getSerializable("selectedFiles");
        List<String> rows = new ArrayList<>();
        for (UploadFileBeen file : files) {
            rows.add(file.getName() + "  (" + SystemHelper.formatSize(SystemHelper.getFileSize(file.getPath())) + ")");
        }
        ((ListView) view.findViewById(R.id.selected_files_list))
                .setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        return view;
    }

    @Override
    protected String getFragmentTag() {
        // The tag is the class's toString, "class com.cybezo.extension.SelectedFilesFragment", so
        // every instance shares the same tag.
        return SelectedFilesFragment.class.toString();
    }
}
