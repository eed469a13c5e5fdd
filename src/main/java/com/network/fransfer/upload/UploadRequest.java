/*
 * Describes one upload and starts it through an IUploaderCall, which is an HttpUploader unless one
 * is set. The request carries the target URL, the local path, the file name, the field name and
 * extra key-value params. Its identity is requestId, taken from Index.next() when the object is
 * created, and equals compares only that id. setFileSaveIn should run before start, because
 * fileSaveIn has no default.
 */
package com.network.fransfer.upload;

import com.network.fransfer.base.Index;
import com.network.fransfer.base.KeyValuePair;
import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.upload.impl.IUploaderCall;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public class UploadRequest {

    /**
     * Each new instance takes the next index, so copies of a request are equal only if they share
     * this id.
     */
    public int requestId = Index.next();

    @NonNull
    private String fileSaveIn;

    private String fileName;

    private String fileHash;

    private String fieldName;

    public String url;

    private List<KeyValuePair> params = new ArrayList<>();

    /**
     * Returns the live list, so callers add params by adding to it.
     */
    public List<KeyValuePair> getParams() {
        return params;
    }

    public IUploaderCall uploaderCall;

    public StateChangeListener stateListener;

    public void setUploaderCall(IUploaderCall uploaderCall) {
        this.uploaderCall = uploaderCall;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void start() {
        if (uploaderCall == null) {
            // The default uploader is created once and kept, so a later cancel reaches the same
            // instance.
            uploaderCall = new HttpUploader();
        }
        uploaderCall.upload(url, fileSaveIn, fileName, fieldName, getParams(), new UploadRequest$1(this));
    }

    public void setFileSaveIn(@NonNull String fileSaveIn) {
        if (fileSaveIn == null) {
            throw new NullPointerException("fileSaveIn");
        }
        this.fileSaveIn = fileSaveIn;
    }

    public void cancel() {

        // Before start, this does nothing unless an uploader was set with setUploaderCall.
        if (uploaderCall != null)
            uploaderCall.cancel();
    }

    public int getRequestId() {
        return requestId;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    @Override
    public boolean equals(Object o) {
        // A null or non-UploadRequest argument gives false.
        return o instanceof UploadRequest && ((UploadRequest) o).requestId == requestId;
    }
}
