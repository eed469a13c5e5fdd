/*
 * Click handler for the photo text on the action bar: it opens image selection from the capture
 * screen and plays the open animation.
 */
package com.cybezo.scan;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.mingyuan.R;

class CybezoCaptureActivity$2 implements View.OnClickListener {
    final CybezoCaptureActivity activity;

    CybezoCaptureActivity$2(CybezoCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CybezoRedirector.redirectToImageSelect(this.activity, false, this.activity.getString(R.string.ok));
        CybezoAnimationUtils.applyOpenAnimation(this.activity);
    }
}
