/*
 * Turns one record-based transfer state callback into separate hooks for a preview download.
 * onStateChange reads the record's state and calls the matching empty method, passing the fields
 * that state carries, so a subclass overrides only the events it needs. Both the generic fault and
 * the representation fault reach onFault. A cause that is not a NetworkException is rewrapped by
 * its message.
 */
package com.cybezo.network.helper.listener;

import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.DataTypes.Representation_Kind;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.NetworkException;

public class PreviewStateChangeListener implements OnTransferStateChangeListener<PreviewRecord> {


    /**
     * Gets the record's representation rather than its kind, for the representation state; empty
     * by default.
     */
    public void onRepresentation(FileItem file,Representation item) {

    }

    public void onRepresentationSuccess(FileItem file,Representation item) {

    }

    /**
     * start下载
     */
    public void onStart(FileItem file,Representation_Kind kind) {

    }

    /**
     * 网络失败，或者缓存不完整
     */
    public void onFault(FileItem file,Representation_Kind kind, NetworkException exception) {


    }

    /**
     * 文件完成下载之后文件保存目录
     */
    public void onSuccess(FileItem file,Representation_Kind kind, String fileSaveIn) {


    }

    /**
     * Empty by default; override to react to a cancelled download.
     */
    public void onCancel(FileItem file,Representation_Kind kind) {

    }

    /**
     * 下载百分比更新
     */
    public void reportProgress(FileItem file, long current, long all) {

    }

    @Override
    public void onStateChange(PreviewRecord record, Object key, Object extra) {

        // States are tested in this fixed order, and a state that matches no branch produces no
        // callback at all.
        if (record.getState().equals(BaseState.start)) {
            onStart(record.getFileItem(),record.kind);
        } else if (record.getState().equals(PreviewRecord.State.repretation)) {
            onRepresentation(record.getFileItem(),record.getRepresentation());
        } else if (record.getState().equals(PreviewRecord.State.repretation_success)) {
            onRepresentationSuccess(record.getFileItem(),record.getRepresentation());
        } else if (record.getState().equals(BaseState.success)) {
            onSuccess(record.getFileItem(),record.kind, record.fileSaveIn);
        } else if (record.getState().equals(BaseState.cancel)) {
            onCancel(record.getFileItem(),record.kind);
        } else if (record.getState().equals(BaseState.update)) {
            // Passes the record's current and total counts straight through, for example 512 of
            // 2048 bytes as current 512 and all 2048.
            reportProgress(record.getFileItem(), record.current, record.total);
        } else if (record.getState().equals(BaseState.fault) || record.getState().equals(PreviewRecord.State.repretation_fault)) {
            // A fault record may carry any Exception, but onFault accepts only NetworkException.
            Exception exception = record.getException();
            if (exception instanceof NetworkException) {
                onFault(record.getFileItem(),record.kind, (NetworkException) exception);
            } else {
                // Only the message of a foreign exception survives the wrapping, and a record with
                // no exception reaches onFault with null.
                onFault(record.getFileItem(),record.kind, exception != null ? new NetworkException(exception.getMessage()) : null);
            }
        }
    }
}
