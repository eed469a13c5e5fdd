/*
 * Scan screen that hosts a capture fragment. Camera results go to the listener set in onCreate,
 * and a photo picked through the right text on the action bar is decoded from its file path.
 * onCreate builds the action bar manager and the fragment, onPostCreate fills in the action bar,
 * and onResume makes sure the fragment exists again.
 */
package com.cybezo.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseActivity;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.scan.qrd.CaptureFragment;

import java.util.ArrayList;

public class CybezoCaptureActivity extends BaseActivity {

    /**
     * Package-visible so the nested runnables and tasks can decode files and show failure
     * messages.
     */
    CaptureFragment captureFragment;
    private ActionLayoutManager actionLayoutManager;

    protected void initFragment() {
        // Reuses a fragment already in the container, for example after recreation, so that a
        // second copy is not added.
        captureFragment = (CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (captureFragment == null) {
            captureFragment = new CaptureFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, captureFragment).commit();
        }
    }

    public boolean setupActionBar() {
        ActionLayoutManager.Params.Builder createParam = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.scan_title))
                .setShowBack(true)
                .setRightText(getString(R.string.photo))
                .setRightClickListener(new CybezoCaptureActivity$2(this))
                .setLeftEnabled(true);
        getActionLayoutManager().setParams(createParam.build());
        return true;
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 4100 and non-null data is handled; all other
        // results are ignored.
        if (data != null && resultCode == RESULT_OK && requestCode == 4100) {
            ArrayList<UploadFileBeen> list = ImageSelectedActivity.getSelectedImages(data.getExtras());
            if (list != null && !list.isEmpty()) {
                // Only the first selected image is decoded.
                final String path = list.get(0).getPath();
                postDelayed(new CybezoCaptureActivity$3(this, path), 0L);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_main);
        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) findViewById(R.id.actionbar_area));
        initFragment();
        // The listener has to be set after initFragment, which ensures captureFragment is
        // non-null.
        captureFragment.setScanResultListener(new CybezoCaptureActivity$1(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupActionBar();
    }

    @Override
    protected void onResume() {
        initFragment();
        super.onResume();
    }
}
