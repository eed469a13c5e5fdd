/*
 * Passes representation-request events from RepretationManager to the PreviewRecord that the
 * owning helper is tracking for the same file item and kind. Each callback looks the record up in
 * the helper's active list and skips it when none is found. Subclasses implement
 * onRepresentationReady to start the actual download once a representation is generated.
 */
package com.cybezo.network.helper;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.repretation.SimpleRepretationStateListener;

abstract class BasePreviewHelper$PreviewRepretationStateListener extends SimpleRepretationStateListener {
    final BasePreviewHelper helper;

    BasePreviewHelper$PreviewRepretationStateListener(BasePreviewHelper helper) {
        super();
        this.helper = helper;
    }

    abstract void onRepresentationReady(FileItem fileItem, DataTypes.Representation representation);

    @Override
    public void onGenerated(FileItem fileItem, DataTypes.Representation_Kind kind, DataTypes.Representation doc_representation) {
        PreviewRecord record = helper.findRecord(fileItem, kind);
        if(record != null) {
            record.onRepretationSuccess(doc_representation);
        }

        // Runs even when no active record matched, so the subclass can still start the download.
        this.onRepresentationReady(fileItem, doc_representation);
    }

    @Override
    public void onAttempt(FileItem fileItem, DataTypes.Representation_Kind kind, DataTypes.Representation doc_representation, int retryCount) {
        PreviewRecord record = helper.findRecord(fileItem, kind);
        if(record != null) {
            record.onRepretation(retryCount, doc_representation);
        }

    }

    @Override
    public void onError(FileItem fileItem, DataTypes.Representation_Kind kind, DataTypes.Representation doc_representation, NetworkException exception) {
        PreviewRecord record = helper.findRecord(fileItem, kind);
        if(record != null) {
            record.onException(exception);
        }

    }

    @Override
    public void onPending(FileItem fileItem, DataTypes.Representation_Kind kind, DataTypes.Representation doc_representation) {
        PreviewRecord record = helper.findRecord(fileItem, kind);
        if(record != null) {
            // A pending representation is reported to the record as a cancellation.
            record.onCancel();
        }

    }
}
