/*
 * Uploads one file as a multipart POST. upload first adds each form field and then the file part.
 * It wraps the built body so that every chunk written to the connection reports the running byte
 * count against the body's full length, then runs the call synchronously on a shared client. A 2xx
 * answer sends its body text to onSuccess; any other code or an IOException goes to onFailure.
 * cancel may come from another thread, which is why call and cancelled are volatile. cancelled is
 * never reset, so one instance serves one upload.
 */
package com.network.fransfer.upload;

import com.network.fransfer.base.KeyValuePair;
import com.network.fransfer.base.OnUpdateChangeListener;
import com.network.fransfer.upload.impl.IUploaderCall;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * The uploader call a request uses when none is set: a multipart POST of the file and the form
 * fields over a plain OkHttp client, with progress as the body is written.
 */
public class HttpUploader implements IUploaderCall {
    /**
     * Shared by every uploader instance, along with its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private volatile Call call;
    private volatile boolean cancelled;

    @Override
    public void upload(String url, String filePath, String fileUploadPath, String fieldName, List<KeyValuePair> formData,
                       final OnUpdateChangeListener listener) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // formData may be empty, giving just the file part, but the loop needs a list.
        for (KeyValuePair pair : formData) {
            multipart.addFormDataPart(pair.key, pair.value);
        }
        // fileUploadPath becomes the file name the server sees. The file is always sent as
        // application/octet-stream, and it is read only while the body is written.
        multipart.addFormDataPart(fieldName, fileUploadPath,
                RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath)));
        final RequestBody body = multipart.build();
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The whole multipart length, so the last report has written equal to total.
                final long total = contentLength();
                // Okio.buffer batches the body's writes, so the counter sees chunks and progress
                // comes a few kilobytes at a time rather than per byte.
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // Runs on the thread that executes the call, which is the upload's own
                        // thread.
                        listener.onProgress(written, total);
                    }
                });
                body.writeTo(counting);
                // Pushes the bytes still held in the buffer through the counter into the real
                // sink; without it the tail of the body and the final progress report would be
                // lost.
                counting.flush();
            }
        };
        call = client.newCall(new Request.Builder().url(url).post(counted).build());
        // A cancel that came before the call existed ends the upload here, with no report.
        if (cancelled) {
            return;
        }
        try {
            Response response = call.execute();
            String json = response.body().string();
            // For example, a 404 with body "missing" reports IOException("HTTP 404: missing").
            if (response.isSuccessful()) {
                listener.onSuccess(url, filePath, json);
            } else {
                listener.onFailure(new IOException("HTTP " + response.code() + ": " + json));
            }
        } catch (IOException e) {
            // After a cancel the listener hears nothing, even though execute throws.
            if (!cancelled) {
                listener.onFailure(e);
            }
        }
    }

    @Override
    public void cancel() {
        // The flag is set first so that upload sees it even if call has not been assigned yet.
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }
}
