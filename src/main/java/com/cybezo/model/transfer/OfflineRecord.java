/*
 * Offline record that stores its own FileItem, built either from a file item or as a copy of an
 * existing PreviewRecord that includes its progress and index.
 */
package com.cybezo.model.transfer;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;

public class OfflineRecord extends PreviewRecord {

    /**
     * Set by PreviewRecord's constructor through setFileItem before this class's initializers run,
     * so it must keep no initializer of its own.
     */
    public FileItem fileItem;


    public OfflineRecord() {
    }

    public OfflineRecord(FileItem fileItem, DataTypes.Representation_Kind kind) {
        this(-1, fileItem, kind);
    }

    public OfflineRecord(int task_id, FileItem fileItem, DataTypes.Representation_Kind kind) {
        super(task_id, fileItem, kind);
    }

    /**
     * Unlike OfflineItem, this copies total, current and index, so the copy equals record under
     * TransferUpdateable.equals. The implicit super() still advances the shared counter.
     */
    public OfflineRecord(PreviewRecord record) {
        this.setFileItem(record.getFileItem());
        this.task_id = record.task_id;
        this.kind = record.kind;
        // record.getFileItem() must not be null here.
        this.file_id = this.fileItem.getItemId();
        this.file_version_key = fileItem.getFile_version_key();
        this.state = record.state;
        this.setUpdateTime(record.getUpdateTime());
        this.fileSaveIn = record.fileSaveIn;
        this.setException(record.getException());
        this.setRepresentation(record.getRepresentation());
        this.total = record.total;
        this.current = record.current;
        this.index = record.index;
        this.task_id = record.task_id;
    }

    @Override
    public FileItem getFileItem() {
        return fileItem;
    }

    @Override
    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }

}
