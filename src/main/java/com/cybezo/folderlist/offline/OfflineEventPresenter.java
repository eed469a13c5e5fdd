/*
 * Presenter for the offline actions on file items: add, cancel and update. handleItemAction
 * matches the menu text against string resources and routes a FileItem to one of the three. An
 * unmatched text returns false, while a matched text is consumed even when the item is not a file.
 * Adding saves the item, registers a tagged state listener and then starts the download.
 * Cancelling first cancels any preview record and then runs the deletion as a background task.
 * Results reach the view through the IOfflineEventView callbacks.
 */
package com.cybezo.folderlist.offline;

import android.content.Context;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.helper.BasePreviewHelper;
import com.cybezo.network.helper.OfflineHelper;

import taskpoll.execute.TaskBuilder;

/**
 * 离线文件事件处理
 */
public class OfflineEventPresenter extends BaseEventPresenter {
    /**
     * The view that gets the offline callbacks; the state listener checks it for null before each
     * use.
     */
    IOfflineEventView view;

    public OfflineEventPresenter(BasePageInterface pageInterface, IOfflineEventView view) {
        super(pageInterface);
        this.view = view;
    }

    /**
     * 取消预览下载
     */
    private void cancelPreview(FileItem fileItem) {
        // The record is looked up by the file and its representation kind; when none is found,
        // nothing is cancelled.
        PreviewRecord previewRecord = OfflineHelper.getInstance().findRecord(fileItem, BasePreviewHelper.getRepresentationKind(fileItem));
        if (previewRecord != null) {
            previewRecord.onCancel();
        }
    }

    /**
     * 取消离线
     */
    public void cancelOffline(final FileItem fileItem) {
        cancelPreview(fileItem);
        // The record is read here on the calling thread and handed to the task, which skips the
        // deletes when it is null.
        final OfflineItem offlineItem = OfflineItemService.getInstance().getItem(fileItem.getItemId());
        TaskBuilder.getInstance()
                .execute(new OfflineEventPresenter$1(this, offlineItem, fileItem));
    }

    /**
     * 加入离线
     */
    public void addToOffline(final FileItem fileItem, final boolean isUpdate) {
        final Context context = getContext();
        // The item is saved to the file store before either branch runs.
        FileFolderService.getInstance().saveItem(fileItem);
        // A file that is already going offline only gets a wait toast; no second listener or
        // download is started.
        if (OfflineHelper.isOffline(fileItem)) {
            MessageToast.show(context, context.getString(R.string.file_offline_going_and_wait));
        } else {
            // Whether a record existed before this download decides, in the listener, if the added
            // toast shows.
            final boolean exsit = OfflineItemService.getInstance().isOfflineItemExist(fileItem.id);
            // The listener is registered before startOfflineDownload, so it is in place for the
            // first state change.
            OfflineHelper.getInstance().getTransferUpdater().addTaggedListener(fileItem, new OfflineEventPresenter$2(this, exsit, isUpdate, fileItem));
            OfflineHelper.getInstance().startOfflineDownload(fileItem);
        }
    }

    /**
     * 菜单点击回调
     */
    @Override
    public boolean handleItemAction(BaseItem item, String menuText) {
        if (getString(R.string.downloaded_files_tolocal).equals(menuText)) {
            if (item instanceof FileItem) {
                addToOffline((FileItem) item, false);
            }
        } else if (getString(R.string.cancel_offline).equals(menuText)) {
            if (item instanceof FileItem) {
                cancelOffline((FileItem) item);
            }
        } else if (getString(R.string.update).equals(menuText)) {
            if (item instanceof FileItem) {
                updateOffline((FileItem) item);
            }
        } else {
            return false;
        }
        // Reached for any matched text, including when the item was not a FileItem and nothing
        // ran.
        return true;
    }

    /**
     * Loads current file info for the item id and hands the result to OfflineEventPresenter$3.
     */
    public void updateOffline(final FileItem fileItem) {
        ItemOperatorHelper.getInstance(getContext())
                .loadFileInfo(fileItem.getItemId(), false, new OfflineEventPresenter$3(this, fileItem));
    }
}
