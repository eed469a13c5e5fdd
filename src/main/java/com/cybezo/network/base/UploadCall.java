package com.cybezo.network.base;

import com.cybezo.network.CybezoOkHttpClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Base of the calls that send a file to the server: a multipart POST with the app's headers,
 * whose file part reports its progress (in the file's bytes) and can be cancelled while it is
 * written.
 */
public class UploadCall extends BaseHttpCall {
    private volatile boolean cancelled;
    private UploadRequestBody requestBody;

    /** Hook called as the body is written. */
    protected void onUploadProgress(long total, long current) {
    }

    /** Hook called when the upload fails; a cancelled upload is no failure. */
    protected void onUploadError(Exception e) {
    }

    /**
     * Sends the file at filePath as the form field fieldName under the name fileUploadPath and
     * returns the body of the server's answer, or null when it failed or was cancelled.
     */
    protected ResponseBody uploadFile(String url, String filePath, String fileUploadPath, String fieldName) {
        synchronized (this) {
            if (cancelled) {
                return null;
            }
            requestBody = new UploadRequestBody(okhttp3.RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath)),
                    new UploadRequestBody$UploadStateListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onProgress(long written, long total, boolean done) {
                    onUploadProgress(total, written);
                }
            });
        }
        MultipartBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fieldName, fileUploadPath, requestBody).build();
        try {
            return CybezoOkHttpClient.send(new Request.Builder().url(url).post(multipart).build()).body();
        } catch (Exception e) {
            if (!cancelled) {
                onUploadError(e);
            }
            return null;
        }
    }

    public synchronized void cancel() {
        cancelled = true;
        if (requestBody != null) {
            requestBody.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
