/*
 * Background task that waits for a running preview download of the same file item to end, then
 * copies the preview cache file into the offline cache under the same name. The outcome goes to
 * the offline helper's active record for the item and kind: success when the copy was made, an
 * IOException when the preview file never appeared.
 */
package com.cybezo.network.helper;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.utils.SystemHelper;

import java.io.IOException;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class OfflineHelper$OfflineWaitDownloadTask extends BaseProcessable {
    public FileItem fileItem;
    final DataTypes.Representation_Kind kind;
    final String fileName;
    final String offlinePath;
    final String cachePath;
    final OfflineHelper offlineHelper;

    public OfflineHelper$OfflineWaitDownloadTask(OfflineHelper offlineHelper, FileItem fileItem, DataTypes.Representation_Kind kind) {
        super();
        this.offlineHelper = offlineHelper;
        this.fileItem = fileItem;
        this.kind = kind;
        this.fileName = BasePreviewHelper.buildFileName(fileItem, kind);
        this.cachePath = String.format("%s/%s", new Object[]{BasePreviewHelper.previewCacheDir, this.fileName});
        this.offlinePath = String.format("%s/%s", new Object[]{BasePreviewHelper.offlineCacheDir, this.fileName});
    }

    @Override
    protected Object doInBackground(ProcessParam processParam) throws IOException, InterruptedException {
        return copyCachedFile(processParam);
    }

    @Override
    protected void onError(Exception exception) {
        // The record is looked up again at completion; if it has since finished or been removed,
        // nothing is reported.
        PreviewRecord previewRecord = offlineHelper.findRecord(fileItem, this.kind);
        if(previewRecord != null) {
            previewRecord.onException(exception);
        }

    }

    protected void onResult(ProcessParam processParam, Boolean success) {
        PreviewRecord previewRecord = offlineHelper.findRecord(fileItem, this.kind);
        if(previewRecord != null) {
            // The value is the Boolean from copyCachedFile; anything other than TRUE is treated as
            // a missing cache file.
            if(Boolean.TRUE.equals(success)) {
                previewRecord.onSuccess(null);
            } else {
                previewRecord.onException(new IOException("Preview cache file not found: " + this.cachePath));
            }
        }

    }

    @Override
    protected void onSuccess(ProcessParam processParam, Object object) {
        this.onResult(processParam, (Boolean)object);
    }

    // 等预览下载结束后，把预览缓存拷贝到离线目录
    protected Boolean copyCachedFile(ProcessParam processParam) throws IOException, InterruptedException {
        // Polls once a second; isPreviewing checks the item's default kind, not this.kind, and an
        // interrupt ends the wait with InterruptedException.
        while(PreviewFileHelper.isPreviewing(fileItem)) {
            Thread.sleep(1000L);
        }

        boolean success = false;
        if(SystemHelper.fileExists(this.cachePath)) {
            // Copy errors propagate out of doInBackground as IOException rather than becoming a
            // false result.
            SystemHelper.copyFile(this.cachePath, this.offlinePath);
            success = true;
        }

        return Boolean.valueOf(success);
    }
}
