/*
 * Handles the new-folder button by asking the fragment on top of the activity's fragment stack to
 * create a folder, passing false.
 */
package com.cybezo.copymove;

import android.view.View;

import com.cybezo.folderselect.folder.FolderSelecterPageInterface;

class CopyMoveActivity$1 implements View.OnClickListener {
    final CopyMoveActivity activity;

    CopyMoveActivity$1(CopyMoveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((FolderSelecterPageInterface)activity.getStackManager().getTopFragment()).createFolder(false);
    }
}
