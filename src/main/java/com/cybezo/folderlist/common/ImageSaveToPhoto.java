/*
 * Transient screen that saves one image file, passed as the serialized "ItemInfo" extra, to the
 * photo album. The first time its window gains focus it posts startSaving, which shows a loading
 * dialog, listens for the file's preview transfer to end, and then calls previewDefault. When the
 * transfer succeeds the file is copied to the album and a success dialog is shown; on fault or a
 * failed copy a failure dialog appears. Dismissing any of these dialogs finishes the activity, and
 * dismissing the loading one also cancels the transfer record if it exists.
 */
package com.cybezo.folderlist.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.helper.BasePreviewHelper;
import com.cybezo.network.helper.PreviewFileHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.utils.SystemHelper;

public class ImageSaveToPhoto extends BaseActivity {
    FileItem fileItem;
    private boolean hasStarted = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key press is swallowed while saving
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the down event is dropped; the up event still reaches super, and onBackPressed
            // below does nothing, so back never closes the screen.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        fileItem = (FileItem) intent.getSerializableExtra("ItemInfo");
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can toggle several times; hasStarted limits saving to the first gain, and posting
        // defers it until after this callback returns.
        if (hasFocus && !hasStarted) {
            hasStarted = true;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    startSaving();
                }
            });
        }

    }

    final void startSaving() {
        LoadingBuilder.builder()
                .setMessage(getString(R.string.image_saving_to_photo_album))
                .setType(LoadingBuilder.Type.loading)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialogInterface) {
                        // The record is looked up by file and representation kind; a missing
                        // record just skips the cancel.
                        PreviewRecord previewRecord = PreviewFileHelper.getInstance().findRecord(fileItem, BasePreviewHelper.getRepresentationKind(fileItem));
                        if (previewRecord != null) {
                            previewRecord.onCancel();
                        }
                        exitActivity();
                    }
                })
                .build().show(getSupportFragmentManager());
        PreviewFileHelper previewFileHelper = PreviewFileHelper.getInstance();
        // Registered before previewDefault is called, so state changes raised during that call
        // still reach the listener.
        previewFileHelper.getTransferUpdater().addTaggedListener(fileItem, new OnTransferStateChangeListener<PreviewRecord>() {

            @Override
            public void onStateChange(PreviewRecord record, Object key, Object value) {
                // Intermediate states are ignored; only success or fault ends the wait.
                if (record.getState().equals(BaseState.success) || record.getState().equals(BaseState.fault)) {
                    boolean isSuccess = record.state.equals(BaseState.success);
                    if (isSuccess) {
                        // A finished transfer still counts as a failure when the album copy
                        // returns false.
                        isSuccess = SystemHelper.saveToPhotoAlbum(getContext(), record.fileSaveIn, record.name(), record.file_version_key);
                    }
                    if (isSuccess) {
                        LoadingBuilder.builder()
                                .setMessage(getString(R.string.image_save_to_photo_album_success))
                                .setType(LoadingBuilder.Type.success)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(final DialogInterface dialogInterface) {
                                        exitActivity();
                                    }
                                })
                                .build().show(getSupportFragmentManager());
                    } else {
                        LoadingBuilder.builder()
                                .setMessage(getString(R.string.image_save_to_photo_album_fail))
                                .setType(LoadingBuilder.Type.fail)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(final DialogInterface dialogInterface) {
                                        exitActivity();
                                    }
                                })
                                .build().show(getSupportFragmentManager());
                    }
                }
            }
        });
        previewFileHelper.previewDefault(fileItem);
        postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 200);
    }

    final void exitActivity() {
        supportFinishAfterTransition();
        // Sets a fade transition for the finishing activity.
        overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
    }
}
