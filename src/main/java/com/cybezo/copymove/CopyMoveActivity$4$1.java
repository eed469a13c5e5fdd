/*
 * Runs when the copy-success dialog closes. It hands the target location and the copied items'
 * type ids back to the calling page as the activity result, then finishes the activity with the
 * slide-out-to-bottom animation.
 */
package com.cybezo.copymove;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.cybezo.anim.CybezoAnimationUtils;

class CopyMoveActivity$4$1 implements DialogInterface.OnDismissListener {
    final CopyMoveActivity$4 host;

    CopyMoveActivity$4$1(CopyMoveActivity$4 host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent();
        intent.putExtra("spaceLocation", host.location);
        // ItemCopyMoveEventProcessor.onActivityResult looks for this "itemCopyed" key to call
        // onItemsCopied.
        intent.putExtra("itemCopyed", host.itemIds);
        host.activity.setResult(Activity.RESULT_OK, intent);
        host.activity.finish();
        CybezoAnimationUtils.slideOutToBottom(host.activity);
    }
}
