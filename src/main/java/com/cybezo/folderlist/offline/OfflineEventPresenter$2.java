/*
 * Transfer state listener tied to one file's offline download; it turns state changes into view
 * callbacks and toasts. Nothing happens while the presenter's view is null. The start state
 * reports onOfflineStart and shows the added toast only for a first add. The success state reports
 * the item and shows the success toast, and the cancel state reports removal. Any other state is
 * ignored.
 */
package com.cybezo.folderlist.offline;

import android.content.Context;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;

class OfflineEventPresenter$2 implements OnTransferStateChangeListener<OfflineItem> {
    
        final OfflineEventPresenter presenter;
        final boolean isUpdate;
        final boolean wasInList;
        final FileItem fileItem;

        OfflineEventPresenter$2(OfflineEventPresenter presenter,
                boolean wasInList,  boolean isUpdate,  FileItem item) {
            this.presenter = presenter;
            this.isUpdate = isUpdate;
            this.wasInList = wasInList;
            this.fileItem = item;
        }

        @Override
        public void onStateChange(OfflineItem offlineItem, Object key,Object extra) {
            if(presenter.view != null) {
                Context context = presenter.getContext();
                if(offlineItem.getState().equals(BaseState.start)) {
                    presenter.view.onOfflineStart(offlineItem);
                    // The toast shows only for a fresh add: an update, or a file whose record
                    // already existed when the listener was made, stays quiet.
                    if(!this.isUpdate && !this.wasInList) {
                        MessageToast.show(context, context.getString(R.string.has_add_to_offline_list));
                    }
                } else if(offlineItem.getState().equals(BaseState.success)) {
                    // An update passes the transfer's own item. A fresh add passes the record read
                    // back from OfflineItemService by file id, with isUpdate false, so the
                    // fragment inserts it at the top.
                    if(this.isUpdate) {
                        presenter.view.onOfflineSuccess(offlineItem, this.isUpdate);
                    } else if(presenter.view != null) {
                        presenter.view.onOfflineSuccess(OfflineItemService.getInstance().getItem(this.fileItem.id), false);
                    }

                    MessageToast.show(presenter.getContext(), presenter.getString(R.string.offline_success));
                } else if(offlineItem.getState().equals(BaseState.cancel)) {
                    presenter.view.onOfflineRemoved(offlineItem);
                }
            }

        }
}
