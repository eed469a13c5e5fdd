/*
 * Uploads files that belong to a process. Each record is tracked by a shared TransferUpdater, a
 * pre-upload request for the record's process supplies the upload URL, and the transfer engine's
 * Uploader then sends the file. addRecord sets the order: assign the engine task id, register the
 * record as active, request pre-upload, then start the upload only if the record is still active.
 * The updater is also the engine's listener, so progress, success and errors come back to the
 * record by task id. A listener set in the constructor cancels the engine task when a record
 * enters the cancel state.
 */
package com.cybezo.network.helper;

import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.DataTypes.PreUploadResponse;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.network.helper.transfer.UploadFileTools;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.AppDebug;
import com.network.fransfer.upload.Uploader;
import com.network.fransfer.upload.Uploader.Builder;

import java.util.ArrayList;

import lombok.NonNull;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.TaskExecuter;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class UploadCollectionItemHelper {
    private static UploadCollectionItemHelper instance = new UploadCollectionItemHelper();

    /**
     * Instance field initialisers run before the constructor body, so uploadUpdater already exists
     * when this listener is attached.
     */
    private UploadCollectionItemHelper() {
        uploadUpdater.addListener(new OnTransferStateChangeListener<UploadRecord>() {
            @Override
            public void onStateChange(UploadRecord updateable, Object key, Object value) {
                if (updateable.state.equals(BaseState.cancel)) {
                    Uploader.cancel(updateable.task_id);
                }
            }
        });

    }

    public static final UploadCollectionItemHelper getInstance() {
        return instance;
    }

    public static TransferUpdater<UploadRecord> getUpdater() {
        return instance.uploadUpdater;
    }

    /**
     * The override returns the same key as the base class, which is the record itself.
     */
    TransferUpdater<UploadRecord> uploadUpdater = new TransferUpdater<UploadRecord>() {
        @Override
        protected Object getKey(UploadRecord uploadRecord) {
            return super.getKey(uploadRecord);
        }
    };
    /**
     * All pre-upload requests of this helper are submitted to this one executor.
     */
    private TaskExecuter taskExecuter = TaskBuilder.create(1);

    public static ArrayList<UploadRecord> getRecordsByProcessId(final long process_id) {
        // getAllRecords builds a fresh list, so filtering it leaves the updater's lists untouched.
        // The result of FilterList.filter is not used; the list handed to it is what gets
        // returned.
        ArrayList<UploadRecord> list = getAllRecords();
        FilterList.filter(list, new IObjectFilter<UploadRecord>() {
            @Override
            public boolean accept(UploadRecord object) {
                return process_id == object.process_id;
            }
        });

        return list;

    }

    public static ArrayList<UploadRecord> getAllRecords() {
        ArrayList<UploadRecord> list = new ArrayList<>();
        // Active records come first, then failed ones.
        list.addAll(getInstance().uploadUpdater.getActiveList());
        list.addAll(getInstance().uploadUpdater.getFailedList());
        return list;
    }

    /**
     * Filters a copy of the updater's active list, skipping records already in success state.
     * The filtered copy is returned.
     */
    public ArrayList<UploadRecord> cancelProcess(final long process_id) {
        ArrayList<UploadRecord> list = new ArrayList<>(getInstance().uploadUpdater.getActiveList());

        FilterList.filter(list, new IObjectFilter<UploadRecord>() {
            @Override
            public boolean accept(UploadRecord uploadRecord) {
                return process_id == uploadRecord.process_id && !uploadRecord.state.equals(BaseState.success);
            }
        });
        // Each selected record is told to cancel. The constructor's listener cancels the matching
        // engine task once the record reports the cancel state.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onCancel();

        }
        return list;
    }

    public void addRecordFromJson(long process_id, long folder_id, String fileInfo) {
        // fileInfo is parsed by UploadFileBeen. The record takes its target file id, path and name
        // from it, and the folder id from the argument.
        UploadFileBeen bean = new UploadFileBeen(fileInfo);
        UploadRecord record = new UploadRecord(folder_id, bean.getTarget_file_id(), bean.getPath(), bean.getName());
        record.process_id = process_id;
        addRecord(record);
    }

    void requestPreUpload(long process_id, final NetCallBack callback) {
        taskExecuter.execute(new BaseProcessable<PreUploadResponse>() {
            @Override
            protected PreUploadResponse doInBackground(ProcessParam param) throws NetworkException {
                return fetchPreUpload(param);
            }

            @Override
            protected void onError(Exception e) {
                // A null callback drops the failure. Any exception that is not a NetworkException
                // is reported as NetExcep.unknown.
                if (callback != null)
                    if (e instanceof NetworkException) {
                        callback.onFailure((NetworkException) (e));
                    } else {
                        callback.onFailure(new NetworkException(NetExcep.unknown));
                    }
            }

            @Override
            protected void onSuccess(ProcessParam param, @NonNull PreUploadResponse result) {
                onPreUploadResult(param, result);
            }

            protected void onPreUploadResult(ProcessParam param, @NonNull PreUploadResponse result) {
                // A null result raises NullPointerException here, so the callback's onSuccess only
                // ever receives a non-null response.
                if (result == null) {
                    throw new NullPointerException("result");
                }
                if (result != null) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            }

            protected PreUploadResponse fetchPreUpload(ProcessParam param) throws NetworkException {
                // Runs on the executor, which waits for the result: the request is built from the
                // captured process id and executed in place.
                return NetEngine.getInstance().request(ProcessApi.getPreUploadInfo(process_id)).execute();
            }
        });
    }

    public void addRecord(final UploadRecord record) {

        // The Builder is created first so that its task id is on the record before the updater
        // tracks it. The same builder later starts the upload, so engine events and the record
        // share one id.
        final Builder builder = new Builder();
        record.setTask_id(builder.getTaskId());

        AppDebug.debug("UploadItemHelper", "======================>>>>>>>>>>>>>>>> add record " + record.fileName);

        // Registered before the pre-upload request, so the record is listed as active, and can be
        // cancelled, while it waits for the URL.
        uploadUpdater.addTask(record);

        requestPreUpload(record.process_id, new NetCallBack<PreUploadResponse>() {

            @Override
            public void onSuccess(PreUploadResponse response) {
                // A record that was cancelled, or otherwise left the active list, while the
                // pre-upload request was pending is not uploaded.
                if (uploadUpdater.findActiveById(record.getTask_id()) != null) {
                    record.onPresign_upload();
                    // Engine events for this task id go to uploadUpdater, which matches them to
                    // the record.
                    builder.addFile(record.fileName, record.fileSavePath, "file")
                            .url(response.upload_url)
                            .tools(new UploadFileTools())
                            .listener(uploadUpdater)
                            .start();
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                // A failed pre-upload goes through the record's own exception handling, and no
                // upload is started.
                record.onException(exception);
            }
        });
    }


}
