/*
 * Uploads a file through the inherited uploadFile and passes progress, the response body text and
 * errors to the OnUpdateChangeListener given to upload. That listener is kept in a field, so the
 * base class's progress and error hooks report to whichever listener the latest upload call
 * stored.
 */
package com.cybezo.network.helper.transfer;

import android.text.TextUtils;

import com.cybezo.network.base.UploadCall;
import com.network.fransfer.base.KeyValuePair;
import com.network.fransfer.base.OnUpdateChangeListener;
import com.network.fransfer.upload.impl.IUploaderCall;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

public class UploadFileTools extends UploadCall implements IUploaderCall {
    private OnUpdateChangeListener listener;

    @Override
    protected void onUploadProgress(long total, long current) {
        super.onUploadProgress(total, current);
        if (this.listener != null) {
            // The base hook supplies total before current, but the listener takes current first,
            // so the order is swapped here.
            this.listener.onProgress(current, total);
        }
    }

    @Override
    public void upload(String url, String filePath, String fileUploadPath, String fieldName, List<KeyValuePair> formData, OnUpdateChangeListener listener) {
        this.listener = listener;
        // A null or empty field name falls back to "file".
        if (TextUtils.isEmpty(fieldName)) fieldName = "file";
        ResponseBody responseBody = uploadFile(url,filePath,fileUploadPath,fieldName);
        // A null body gives no success callback from this method.
        if (responseBody != null) {
            try {
                String json = responseBody.string();
                if (listener != null) {
                    listener.onSuccess(url,filePath,json);
                }
            } catch (IOException e) {
                // A failure while reading the body goes through onUploadError, so the listener's
                // onFailure still hears of it.
                onUploadError(e);
            }

        }
    }

    @Override
    protected void onUploadError(Exception e) {
        super.onUploadError(e);
        if (listener != null) {
            listener.onFailure(e);
        }
    }
}
