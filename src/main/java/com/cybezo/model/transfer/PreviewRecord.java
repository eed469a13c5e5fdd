/*
 * Base class for records of a file being readied for preview or offline use. It keeps the file's
 * id, version key, representation kind, save path, representation and last update time, and it
 * adds conversion and copy-waiting states to the shared transfer states. Subclasses supply the
 * FileItem storage through getFileItem and setFileItem. Each callback sets the state, then
 * notifies observers; during conversion and copy waiting it passes a percentage capped at 20.
 */
package com.cybezo.model.transfer;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.utils.SystemHelper;

public abstract class PreviewRecord extends TransferUpdateable {

    /**
     * The states a preview or offline record adds: the server converting the file, and waiting to
     * copy an already downloaded copy.
     */
    public static class State extends BaseState {
        public static final State repretation = new State("repretation");
        public static final State repretation_success = new State("repretation_success");
        public static final State repretation_fault = new State("repretation_fault");
        public static final State wittingDownload_copy = new State("wittingDownload_copy");

        protected State(String name) {
            super(name);
        }
    }


    public PreviewRecord() {

    }

    public PreviewRecord(FileItem fileItem, DataTypes.Representation_Kind kind) {
        this(-1, fileItem, kind);
    }

    public PreviewRecord(int task_id, FileItem fileItem, DataTypes.Representation_Kind kind) {
        // Calls the subclass's override before that subclass's constructor body or field
        // initializers have run.
        setFileItem(fileItem);
        this.task_id = task_id;
        this.kind = kind;

        // fileItem must not be null here.
        file_id = fileItem.getItemId();
        file_version_key = fileItem.getFile_version_key();
        // No observer can be registered before construction ends, so this call reaches nobody.
        notifyObservers();
    }

    public String fileSaveIn;
    public DataTypes.Representation_Kind kind;
    public long file_id;
    public String file_version_key;

    private DataTypes.Representation representation;

    private long updateTime;

    @Override
    public boolean equals(Object o) {
        // Equality stays the index comparison of TransferUpdateable.
        return super.equals(o);
    }

    public long fileSize() {
        FileItem fileItem = getFileItem();
        // Gives 0 when no file item is set.
        return fileItem != null ? fileItem.getSize() : 0;
    }

    public abstract FileItem getFileItem();

    public abstract void setFileItem(FileItem fileItem);

    public DataTypes.Representation getRepresentation() {
        return representation;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String name() {
        FileItem fileItem = getFileItem();
        return fileItem != null ? fileItem.name : null;
    }


    @Override
    public void onSuccess(String result) {
        state = BaseState.success;
        // updateTime is set before super.onSuccess notifies, so observers see the new time.
        updateTime = SystemHelper.getCurrentTime();
        super.onSuccess(result);
    }

    public void onWattingCopy(String path) {
        state = State.wittingDownload_copy;
        // Reports 20, the same figure that conversion progress reaches at its cap.
        notifyObservers(20);
    }

    /**
     * Unlike onSuccess, this records the save path and notifies with no data.
     */
    public void onOfflineSuccess(String path) {
        state = BaseState.success;
        fileSaveIn = path;
        updateTime = SystemHelper.getCurrentTime();
        notifyObservers();
    }

    public void onRepretation(int percentage, DataTypes.Representation representation) {
        state = State.repretation;
        this.representation = representation;
        // conversion progress is reported doubled and capped at 20
        percentage *= 2;
        // For example, 7 becomes 14 and is passed on, while 15 becomes 30 and is passed as 20.
        notifyObservers(percentage < 20 ? percentage : 20);
    }

    public void onRepretationSuccess(DataTypes.Representation representation) {
        state = State.repretation_success;
        this.representation = representation;
        notifyObservers(20);
    }

    public void setRepresentation(DataTypes.Representation representation) {
        this.representation = representation;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
