/*
 * Shows the move-success dialog after onItemsMoved posts this runnable. It keeps the target
 * location and the type ids of the moved items so that its dismiss listener can return them as the
 * activity result.
 */
package com.cybezo.copymove;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.mingyuan.R;

class CopyMoveActivity$5 implements Runnable {
    final CopyMoveActivity activity;
    final SpaceLocation location;
    final String[] itemIds;

    CopyMoveActivity$5(CopyMoveActivity activity, SpaceLocation location, String[] itemIds) {
        this.activity = activity;
        this.location = location;
        this.itemIds = itemIds;
    }

    @Override
    public void run() {
        // Closing this success dialog is what ends the activity, through CopyMoveActivity$5$1.
        LoadingBuilder.builder().setMessage(activity.getString(R.string.has_move_to_target_folder)).setType(LoadingBuilder.Type.success).setOnDismissListener(new CopyMoveActivity$5$1(this)).build().show(activity.getSupportFragmentManager());
    }
}
