/*
 * Progress record for one upload. It holds the target folder, department or file, plus the local
 * path, name and format, with total set from the local file size. On success it parses the
 * server's JSON reply into a FileItem and keeps its id, version key and the completion time.
 */
package com.cybezo.model.transfer;

import com.cybezo.json.JSON;
import com.cybezo.model.item.FileItem;
import com.cybezo.utils.SystemHelper;

public class UploadRecord extends TransferUpdateable {

    /**
     * The state an upload adds: asking the server where to upload before sending.
     */
    public static class State extends BaseState {
        public static final State presign_upload = new State("presign_upload");

        protected State(String name) {
            super(name);
        }
    }

    /**
     * Only target_file_id gets the -1 initializer; folder_id and process_id start at 0.
     */
    public long folder_id, process_id, target_file_id = -1;
    /**
     * With folder_id 0: the department whose space's top the file goes to (0: the personal space).
     */
    public long department_id;
    public String fileSavePath, fileName, format;
    public FileItem fileItem;
    private long file_id;
    private String file_version_key;
    private long updateTime;

    public UploadRecord() {
    }

    public UploadRecord(long folder_id, long target_file_id, String fileSavePath, String fileName) {
        this.folder_id = folder_id;
        this.target_file_id = target_file_id;
        this.fileSavePath = fileSavePath;
        this.fileName = fileName;
        this.format = SystemHelper.getFileFormat(fileName);
        // total starts at the size of the file at fileSavePath.
        this.total = SystemHelper.getFileSize(fileSavePath);
    }

    public long getFile_id() {
        return file_id;
    }

    public String getFile_version_key() {
        return file_version_key;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void onPresign_upload() {
        state = State.presign_upload;
        notifyObservers();
    }

    @Override
    public void onSuccess(String result) {
        // result must be the JSON of a file item. file_id, the version key and updateTime are set
        // from it before super.onSuccess notifies observers.
        fileItem = JSON.fromJson(result, FileItem.class);
        file_id = fileItem.getItemId();
        file_version_key = fileItem.getFile_version_key();
        updateTime = SystemHelper.getCurrentTime();
        super.onSuccess(result);
    }

    public void setFile_id(long file_id) {
        this.file_id = file_id;
    }

    public void setFile_version_key(String file_version_key) {
        this.file_version_key = file_version_key;
    }


    public void setProcess_id(long process_id) {
        this.process_id = process_id;
    }


    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    public boolean shouldShowIconByPath() {
        return SystemHelper.shouldShowIconByPath(fileSavePath);
    }
}
