/*
 * A dialog click listener that keeps the files to cancel and hands each one to the fragment's
 * event presenter once the user confirms.
 */
package com.cybezo.folderlist.offline;

import android.content.DialogInterface;

import com.cybezo.model.item.FileItem;

/**
 * "Cancel offline?": the positive button cancels the offline copy of each file asked about.
 */
class OfflineFileListFragmentV2$12 implements DialogInterface.OnClickListener {
    final OfflineFileListFragmentV2 fragment;
    final FileItem[] fileItems;

    OfflineFileListFragmentV2$12(OfflineFileListFragmentV2 fragment, FileItem... fileItems) {
        this.fragment = fragment;
        this.fileItems = fileItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button leaves the offline copies in place; an empty array makes the positive
        // button do nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            for (FileItem fileItem : fileItems) {
                fragment.eventPresenter.cancelOffline(fileItem);
            }
        }
    }
}
