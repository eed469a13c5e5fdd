package com.network.fransfer.upload;

import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.upload.impl.IUploaderCall;

/**
 * The app's file uploads, all run by one core.
 */
public class Uploader {
    static final UploadCore core = new UploadCore();

    /** Stops the upload of this task id; its listener is told of the cancel. */
    public static void cancel(int taskId) {
        core.cancel(taskId);
    }

    /** Stops every upload, on logout. */
    public static void cancelAll() {
        core.cancelAll();
    }

    /**
     * One upload: the file, the URL it goes to, the call that sends it (an HttpUploader unless
     * set) and the listener told of its state. Its task id is known before it starts.
     */
    public static class Builder {
        private final UploadRequest request = new UploadRequest();

        public int getTaskId() {
            return request.getRequestId();
        }

        public Builder addFile(String name, String path, String fieldName) {
            request.setFileName(name);
            request.setFileSaveIn(path);
            request.setFieldName(fieldName);
            return this;
        }

        public Builder url(String url) {
            request.setUrl(url);
            return this;
        }

        public Builder tools(IUploaderCall call) {
            request.setUploaderCall(call);
            return this;
        }

        public Builder listener(StateChangeListener listener) {
            request.stateListener = listener;
            return this;
        }

        /** Queues the upload on the core; returns its task id. */
        public int start() {
            core.enqueue(request);
            return request.getRequestId();
        }
    }
}
