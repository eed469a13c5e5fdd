/*
 * Handles the move button by reading the location now shown, putting up a loading dialog and
 * asking the activity's event processor to move the selected items into that location.
 */
package com.cybezo.copymove;

import android.view.View;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.mingyuan.R;

class CopyMoveActivity$3 implements View.OnClickListener {
    final CopyMoveActivity activity;

    CopyMoveActivity$3(CopyMoveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SpaceLocation spaceLocation = activity.getCurrentLocation();
        // The dialog cannot be cancelled by the user; on failure, CopyMoveActivity$6 closes it
        // with LoadingBuilder.dismiss.
        LoadingBuilder.builder().setMessage(activity.getString(R.string.move_going_on)).setCancelable(false).build().show(activity.getSupportFragmentManager());
        activity.eventProcessor.moveItems(spaceLocation,activity.itemTypeIds);
    }
}
