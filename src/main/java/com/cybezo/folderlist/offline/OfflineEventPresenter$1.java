/*
 * Background task that cancels one offline copy. doInBackground removes the stored offline record
 * for the file's item id, deletes the saved file when the offline item has a save path, and
 * returns true. On success the Boolean result goes through onRemoved, which posts
 * OfflineEventPresenter$1$1 with this task to the page's UI thread.
 */
package com.cybezo.folderlist.offline;

import android.text.TextUtils;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.utils.SystemHelper;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class OfflineEventPresenter$1 extends BaseProcessable {
    final OfflineEventPresenter presenter;
        final OfflineItem offlineItem;
        final FileItem fileItem;

        OfflineEventPresenter$1(OfflineEventPresenter presenter, OfflineItem offlineItem, FileItem fileItem) {
            this.presenter = presenter;
            this.offlineItem = offlineItem;
            this.fileItem = fileItem;
        }

        @Override
        protected Object doInBackground( ProcessParam param) {
            return removeOfflineFile(param);
        }

        protected void onRemoved( ProcessParam param,  Boolean removed) {
            // A null result is rejected with a NullPointerException before anything is posted.
            if(removed == null) {
                throw new NullPointerException("result");
            } else {
                presenter.page.runOnUiThread(new OfflineEventPresenter$1$1(this));
            }
        }

        @Override
        protected void onSuccess(ProcessParam param, Object result) {
            this.onRemoved(param, (Boolean)result);
        }

        /**
         * Nothing is deleted when no offline record was handed in, yet the result is true in both
         * cases, so onRemoved posts to the UI thread either way.
         */
        protected Boolean removeOfflineFile(ProcessParam params) {
            if(offlineItem != null) {
                OfflineItemService.getInstance().deleteOfflineItem(fileItem.getItemId());
                // TextUtils.isEmpty is true for both null and an empty path, so either one skips
                // the file delete and only the record is removed.
                if(!TextUtils.isEmpty(offlineItem.fileSaveIn)) {
                    SystemHelper.deleteFileByPath(offlineItem.fileSaveIn);
                }
            }

            return true;
        }
}
