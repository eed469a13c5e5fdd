package com.cybezo.folderselect.file;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.model.item.FileItem;

/**
 * The new-version tab's list of candidate cloud files.
 */
class UploadNewVersioFragment$ExternListDelegationAdapter extends ListDelegationAdapter<FileItem> {
    final UploadNewVersioFragment fragment;

    UploadNewVersioFragment$ExternListDelegationAdapter(UploadNewVersioFragment fragment) {
        this.fragment = fragment;
    }

    /** Whether the file is listed, compared as items (kind and id). */
    boolean containsItem(FileItem item) {
        return getItems().contains(item);
    }
}
