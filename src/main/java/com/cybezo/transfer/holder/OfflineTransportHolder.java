/*
 * Fills a transfer-list row for an offline (preview) record. bind stores the record, sets the name
 * and thumbnail, then lets updateState pick the views for the record's state. updateState handles
 * four cases: in progress, failed, done, and anything else shown as waiting. Each branch sets the
 * visibility of the views it relies on. After that, bind fades rows that are neither in progress
 * nor done and hides the close button only for done rows.
 */
package com.cybezo.transfer.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.mingyuan.R;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.utils.SystemHelper;

public class OfflineTransportHolder extends BaseTransportHolder {

    public static final String TAG = OfflineTransportHolder.class.getSimpleName();
    private PreviewRecord previewRecord;

    public OfflineTransportHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(final PreviewRecord previewRecord) {
        this.previewRecord = previewRecord;
        mItemName.setText(previewRecord.name());
        //load thumb
        loadThumb(previewRecord.getFileItem(), previewRecord.file_version_key);
        //load state and progress
        updateState(previewRecord);
        // Opaque only while the transfer runs or after it has finished; waiting and failed rows
        // are faded.
        setInfoAlpha(BaseState.update.equals(previewRecord.getState()) || BaseState.success.equals(previewRecord.getState()));
        // Done rows have no close button; every other state shows it.
        setCloseVisible(!BaseState.success.equals(previewRecord.getState()));
    }


    protected void updateState(PreviewRecord previewRecord) {
        if (BaseState.update.equals(previewRecord.getState())) {
            // With total 0 the bar is not touched, so there is no division by zero; current 512 of
            // total 2048 sets 25.
            if (previewRecord.total > 0 && mProgress != null) {
                mProgress.setProgress((int) (previewRecord.current * 100 / previewRecord.total));
                mProgress.setVisibility(View.VISIBLE);
            }
            if (mIvFailed != null) {
                mIvFailed.setVisibility(View.GONE);
            }
            if (mTextState != null) {
                mTextState.setVisibility(View.GONE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
                // Hidden in this state, yet its text is still set to both sizes joined by a slash.
                mTransRate.setText(SystemHelper.formatSize(previewRecord.current) + "/" + SystemHelper.formatSize(previewRecord.total));
            }
        } else if (BaseState.fault.equals(previewRecord.getState())) {
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            if (mIvFailed != null) {
                mIvFailed.setVisibility(View.VISIBLE);
            }
            if (mTextState != null) {
                // The failure color is set on every failure, because the done and waiting branches
                // set their own color on this same view.
                mTextState.setTextColor(Color.parseColor("#ff5555"));
                mTextState.setText(R.string.offline_fail_and_retry);
                mTextState.setVisibility(View.VISIBLE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
            }
        } else if (BaseState.success.equals(previewRecord.getState())) {
            if (mProgress != null) {
                // Zeroed as well as hidden, so the bar keeps no earlier progress.
                mProgress.setProgress(0);
                mProgress.setVisibility(View.GONE);
            }
            if (mIvFailed != null) {
                mIvFailed.setVisibility(View.GONE);
            }
            if (mTextState != null) {
                mTextState.setVisibility(View.VISIBLE);
                // Reads as the file size, then the comma string, then finished_at filled with the
                // update time as TimeUtils formats it.
                mTextState.setText(SystemHelper.formatSize(previewRecord.fileSize()) + context.getString(R.string.comma) +
                        context.getString(R.string.finished_at, TimeUtils.formatTime(context.getResources(), previewRecord.getUpdateTime())));
                mTextState.setTextColor(Color.parseColor("#8894a1"));
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
            }
        } else {
            if (mIvFailed != null) {
                mIvFailed.setVisibility(View.GONE);
            }
            if (mProgress != null) {
                mProgress.setProgress(0);
                mProgress.setVisibility(View.GONE);
            }
            if (mTextState != null) {
                mTextState.setTextColor(Color.parseColor("#8894a1"));
                mTextState.setText(R.string.waiting_for_offline);
                mTextState.setVisibility(View.VISIBLE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
            }
        }
    }
}
