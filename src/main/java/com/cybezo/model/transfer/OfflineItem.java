/*
 * Offline-download record that stores its own FileItem and an ignoreNewVersion flag. It is built
 * either from a file item or by copying an existing PreviewRecord.
 */
package com.cybezo.model.transfer;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;

public class OfflineItem extends PreviewRecord {
    /**
     * Holds whatever PreviewRecord's constructor stores through setFileItem. That call runs before
     * this class's field initializers, so giving this field an initializer would overwrite the
     * stored item.
     */
    public FileItem fileItem;
    public boolean ignoreNewVersion = false;

    public OfflineItem() {
    }

    public OfflineItem(FileItem fileItem, DataTypes.Representation_Kind kind) {
        // -1 matches the task_id default of TransferUpdateable.
        this(-1, fileItem, kind);
    }

    public OfflineItem(int task_id, FileItem fileItem, DataTypes.Representation_Kind kind) {
        super(task_id, fileItem, kind);
    }

    /**
     * The implicit super() draws a new index, so the copy does not equal record. total and current
     * are not copied and start at 0. record.getFileItem() must not be null, because file_id is
     * read from it.
     */
    public OfflineItem(PreviewRecord record) {
        this.setFileItem(record.getFileItem());
        this.task_id = record.task_id;
        this.kind = record.kind;
        this.file_id = this.fileItem.getItemId();
        this.file_version_key = fileItem.getFile_version_key();
        this.state = record.state;
        this.setUpdateTime(record.getUpdateTime());
        this.fileSaveIn = record.fileSaveIn;
        this.setException(record.getException());
        this.setRepresentation(record.getRepresentation());
    }

    @Override
    public FileItem getFileItem() {
        return fileItem;
    }

    public boolean isIgnoreNewVersion() {
        return ignoreNewVersion;
    }

    @Override
    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public void setIgnoreNewVersion(boolean ignoreNewVersion) {
        this.ignoreNewVersion = ignoreNewVersion;
    }
}
