/*
 * Downloads a URL to a local file through the response body obtained from BaseHttpCall, writing it
 * in 1 KB chunks and deleting the partial file on failure or cancellation. download clears the
 * target path, checks free space against the reported length, then hands the body stream to
 * saveStream. Both methods report failures to the onError hook and return false instead of
 * throwing. A volatile cancelled flag, set by cancel from any thread, is polled between chunks.
 */
package com.cybezo.network.base;

import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 下载Call
 */

public class DownloadCall extends BaseHttpCall {

    protected volatile boolean cancelled = false;
    /**
     * Set by download from the body; -1 stays when the length is unknown, and onProgress receives
     * this value as its total.
     */
    protected long contentLength = -1;

    /**
     * Overridable so subclasses can wrap or redirect the file output; FileOutputStream truncates
     * an existing file at this path.
     */
    protected OutputStream createOutputStream(String savePath)
            throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(savePath));
    }

    public synchronized void cancel() {
        AppDebug.debug("DownloadCall", " ===================>>>>>>>>>>> set cancel " + cancelled);
        this.cancelled = true;
    }

    protected void onProgress(long total, long current) {

    }

    /**
     * @param sourceStream 写入完成后会被关闭
     * @param savePath
     * @return boolean
     */
    protected boolean saveStream(InputStream sourceStream, String savePath) {
        boolean result = false;
        OutputStream outputStream = null;
        try {
            outputStream = createOutputStream(savePath);
            byte[] buf = new byte[1024];
            long total = 0;
            int len;
            while ((len = sourceStream.read(buf)) != -1) {
                // Checked before each write, so a cancel stops within one 1 KB chunk; the loop
                // exits and the finally block deletes the file.
                if (isCancelled()) {
                    break;
                }
                outputStream.write(buf, 0, len);
                total += len;
                onProgress(contentLength, total);
            }
            outputStream.flush();
            // True only when the whole stream was written and no cancel arrived, even one that
            // arrives right after the last chunk.
            result = !isCancelled();
        } catch (Exception e) {
            e.printStackTrace();
            SystemHelper.deleteFileByPath(savePath);
            onError(e);
        } finally {
            if (isCancelled()) {
                SystemHelper.deleteFileByPath(savePath);
            }
            if (sourceStream != null) {
                try {
                    sourceStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public boolean download(String url, String savePath) {
        boolean result = false;
        try {
            File file = new File(savePath);
            //文件存在或者目录存在
            if (file.exists() || file.isDirectory()) {
                SystemHelper.deleteFile(file);
            }

            ResponseBody body = getResponseBody(url);
            contentLength = body.contentLength();
            // OkHttp reports -1 for an unknown length, which is never larger than the free space,
            // so such downloads skip this check; the thrown exception reaches onError below and
            // the result stays false.
            if (SystemHelper.getAvailableSpace() < contentLength) {
                body.close();
                throw new NetworkException(NetworkException.NetExcep.nomore_free_space);
            }
            if (!isCancelled()) {
                result = saveStream(body.byteStream(), savePath);
            } else {
                body.close();
            }

        } catch (Exception e) {
            onError(e);
        }
        return result;
    }

    protected void onError(Exception exception) {

    }

    public boolean isCancelled() {
        return cancelled;
    }
}
