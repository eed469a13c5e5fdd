/*
 * Fills a transfer-list row for an upload record. bind sets the name and picks a thumbnail source
 * in bindThumb. updateState then chooses the views: in progress shows the bar, start or
 * presign_upload show a waiting text, and fault shows a failure text built by getErrorMessage.
 * Every other state is shown as finished, with size and time. Finally bind sets the info opacity
 * and the close button from the record's state.
 */
package com.cybezo.transfer.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.mingyuan.R;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.utils.SystemHelper;

public class UploadTransportHolder extends BaseTransportHolder {

    public static final String TAG = UploadTransportHolder.class.getSimpleName();
    private UploadRecord uploadRecord;

    public UploadTransportHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(final UploadRecord uploadRecord) {
        this.uploadRecord = uploadRecord;
        mItemName.setText(uploadRecord.fileName);
        //load thumb
        bindThumb(uploadRecord);
        //load state and progress
        updateState(uploadRecord);
        // Opaque while running, while queued (presign_upload or start) or once succeeded; any
        // other state, such as fault, is faded.
        setInfoAlpha(BaseState.update.equals(uploadRecord.getState())
                || UploadRecord.State.presign_upload.equals(uploadRecord.getState())
                || UploadRecord.State.start.equals(uploadRecord.getState())
                || uploadRecord.isSuccessed());
        setCloseVisible(!uploadRecord.isSuccessed());
    }


    protected void updateState(UploadRecord uploadRecord) {
        if (UploadRecord.State.update.equals(uploadRecord.getState())) {

                if (mIvFailed != null) {
                    mIvFailed.setVisibility(View.GONE);
                }
                // No progress update when total is 0, which avoids dividing by zero; 300 of 1200
                // sets 25.
                if (uploadRecord.total > 0 && mProgress != null) {
                    mProgress.setProgress((int) (uploadRecord.current * 100 / uploadRecord.total));
                    mProgress.setVisibility(View.VISIBLE);
                }
                if (mTransRate != null) {
                    mTransRate.setVisibility(View.GONE);
                    mTransRate.setText(SystemHelper.formatSize(uploadRecord.current) + "/" + SystemHelper.formatSize(uploadRecord.total));
                }
                if (mTextState != null) {
                    mTextState.setVisibility(View.GONE);
                }
        }
        else if (UploadRecord.State.start.equals(uploadRecord.getState()) || UploadRecord.State.presign_upload.equals(uploadRecord.getState())) {
            if (mIvFailed != null) {
                mIvFailed.setVisibility(View.GONE);
            }
            if (mProgress != null) {
                mProgress.setProgress(0);
                mProgress.setVisibility(View.GONE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
            }
            if (mTextState != null) {
                mTextState.setText(R.string.waiting_for_upload);
                mTextState.setTextColor(Color.parseColor("#8894a1"));
                mTextState.setVisibility(View.VISIBLE);
            }
        } else if (UploadRecord.State.fault.equals(uploadRecord.getState())) {
            showFailure(uploadRecord);
        } else {
            if (mIvFailed != null) {
                mIvFailed.setVisibility(View.GONE);
            }
            if (mProgress != null) {
                mProgress.setProgress(0);
                mProgress.setVisibility(View.GONE);
            }
            if (mTextState != null) {
                mTextState.setText(SystemHelper.formatSize(uploadRecord.total) + context.getString(R.string.comma) +
                        context.getString(R.string.finished_at, TimeUtils.formatTime(context.getResources(), uploadRecord.getUpdateTime())));
                mTextState.setTextColor(Color.parseColor("#8894a1"));
                mTextState.setVisibility(View.VISIBLE);
            }
            if (mTransRate != null) {
                mTransRate.setVisibility(View.GONE);
            }
        }
    }

    public void bindThumb(UploadRecord uploadRecord) {
        //如果不需要显示缩略图则按扩展名显示
        int defaultResource = ImageLoaderHelper.getIconResource(FileIconUtils.getFileType(uploadRecord.fileName));
        // A record that should show its icon by path loads the local file at fileSavePath, with
        // the type icon as placeholder. Otherwise the base class loads a server thumbnail or the
        // icon by file item and version key.
        if (uploadRecord.shouldShowIconByPath()) {
            ImageLoaderHelper.getInstance(context).displayLocalFile(mThumb, uploadRecord.fileSavePath, defaultResource);
        } else {
            super.loadThumb(uploadRecord.fileItem, uploadRecord.getFile_version_key());
        }
    }

    /**
     * Builds the reason placed into the upload_fail_and_retry string. Only a NetworkException
     * gives a specific reason: five known types map to their own strings, and any other type uses
     * the exception's message if it is not empty. Everything else, including no exception at all,
     * gets the generic upload_fail text.
     */
    private String getErrorMessage(UploadRecord uploadRecord) {
        String errorMsg;
        if(uploadRecord.exception != null && uploadRecord.exception instanceof NetworkException){
            final NetworkException.NetExcep excep = ((NetworkException) uploadRecord.exception).getExceptionType();
            // Read before the type checks, but returned only when no known type matched.
            errorMsg = ((NetworkException) uploadRecord.exception).getMessage();
            if(NetworkException.NetExcep.exceed_user_space_limit.equals(excep)){
                return context.getString(R.string.upload_exceed_user_space_limit);
            }else if(NetworkException.NetExcep.exceed_collab_user_space_limit.equals(excep)){
                return context.getString(R.string.upload_exceed_collab_user_space_limit);
            }else if(NetworkException.NetExcep.resource_not_found.equals(excep)){
                return context.getString(R.string.upload_resource_not_found);
            }else if(NetworkException.NetExcep.exceed_collab_enterprise_space_limit.equals(excep)){
                return context.getString(R.string.upload_collab_enterprise_space_limit);
            }else if(NetworkException.NetExcep.exception_know_host.equals(excep)){
                return context.getString(R.string.upload_exception_know_host);
            }else if(!TextUtils.isEmpty(errorMsg)){
                return errorMsg;
            }
        }
        return context.getString(R.string.upload_fail);
    }


    protected void showFailure(UploadRecord uploadRecord) {
        if (mIvFailed != null) {
            mIvFailed.setVisibility(View.VISIBLE);
        }

        if (mProgress != null) {
            // Only the bar's visibility changes; its progress value stays as it was.
            mProgress.setVisibility(View.GONE);
        }

        if (mTextState != null) {
            mTextState.setTextColor(Color.parseColor("#ff5555"));
            mTextState.setText(context.getString(R.string.upload_fail_and_retry, getErrorMessage(uploadRecord)));
            mTextState.setVisibility(View.VISIBLE);
        }

        if (mTransRate != null) {
            mTransRate.setVisibility(View.GONE);
        }
    }


}
