/*
 * Counts the bytes UploadRequestBody writes and reports upload progress to its listener, or stops
 * the write when the thread is interrupted or the body is cancelled. The total length is read from
 * the body on the first write and kept.
 */
package com.cybezo.network.base;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

class UploadRequestBody$UploadForwardSink extends ForwardingSink {
    final UploadRequestBody body;
    long bytesWritten = 0;
    long totalBytes = 0;
    int lastPercent = 0;
    public UploadRequestBody$UploadForwardSink(UploadRequestBody body, Sink delegate) {
        super(delegate);
        this.body = body;
    }
    @Override public void write(Buffer source, long byteCount)
        throws IOException {
        // Thread.interrupted also clears the thread's interrupt flag; the batch is dropped and the
        // sink closed instead of forwarded.
        if(Thread.interrupted()||body.canceled){
            body.listener.onCancel();
            close();
            return;
        }
        super.write(source, byteCount);
        if(totalBytes == 0){
            totalBytes = body.contentLength();
        }
        bytesWritten += byteCount;
        if(totalBytes < 0){
            body.listener.onProgress(bytesWritten, totalBytes, false);
            return;
        }
        // Example: 512 of 2048 bytes gives 25; later writes that still give 25 are not reported.
        int percent = (int) (bytesWritten * 100/totalBytes);
        if(percent > lastPercent|| percent == 100){//保证最终也能回调到
            lastPercent = percent;
            body.listener.onProgress(bytesWritten, totalBytes,bytesWritten == totalBytes);
        }
    }
};
