package com.cybezo.network.base;

import com.cybezo.network.CybezoOkHttpClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Base of the calls that send a file to the server: a multipart POST with the app's headers,
 * whose body reports its progress and can be cancelled while it is written.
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
        MultipartBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fieldName, fileUploadPath,
                        okhttp3.RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath)))
                .build();
        synchronized (this) {
            if (cancelled) {
                return null;
            }
            requestBody = new UploadRequestBody(multipart, new UploadRequestBody$UploadStateListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onProgress(long written, long total, boolean done) {
                    onUploadProgress(total, written);
                }
            });
        }
        try {
            return CybezoOkHttpClient.send(new Request.Builder().url(url).post(requestBody).build()).body();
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
