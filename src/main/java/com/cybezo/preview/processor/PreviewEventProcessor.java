/*
 * Handles item actions on the preview page. It adds a check for a newer version of an offline
 * copy, routing to history-version and update presenters, and saving an image to the album. The
 * presenters are injected through setters and must be set before `handleItemAction`,
 * `showHistoryVersion` or `performUpdate` run. Actions not claimed by the history presenter or
 * matched here fall through to the inherited `ItemEventProcesser` handling.
 */
package com.cybezo.preview.processor;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;

import taskpoll.execute.TaskBuilder;

public class PreviewEventProcessor extends ItemEventProcesser {
    BaseActivity activity;

    public PreviewEventProcessor(BasePageInterface bpi, IItemEventUpdate update) {
        super(bpi, update);
        activity = bpi.getBaseActivity();
    }

    /**
     * True only when an offline copy exists, is linked to a file item, has a different version key
     * from that item, and the user has not chosen to ignore new versions.
     */
    private boolean hasNewVersion(long id) {
        if (OfflineItemService.getInstance().isOfflineItemExist(id)) {
            OfflineItem item = OfflineItemService.getInstance().getItem(id);
            if (item.getFileItem() != null && !item.file_version_key.equals(item.getFileItem().getFile_version_key()) && !item.isIgnoreNewVersion()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when there is no new version or no fragment manager. Otherwise it shows a
     * confirm dialog on the UI thread. On confirm, it reads the offline item again and passes it
     * to the listener; on decline, the listener is not called.
     */
    public void checkNewVersion(final FragmentManager fragmentManager, final FileItem fileItem, final NewVersionFoundListener listener) {
        if (hasNewVersion(fileItem.getId()) && fragmentManager != null) {
            page.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleDialogBuilder.builder().setMessage(getString(R.string.preview_has_newversion_confirm_update)).setPositiveText(getString(R.string.update)).setNegativeText(getString(R.string.update_temporarily_not_update)).setOnFinishClickListener(new SimpleDialogBuilder.OnDialogFinishClickListener() {
                        @Override
                        public void onFinish(boolean sure) {
                            if (sure)
                                listener.onResult(OfflineItemService.getInstance().getItem(fileItem.getId()));
                        }
                    }).build().show(fragmentManager, "new_version_found");
                }
            });
        }
    }

    private UpdateEventPresenter updateEventPresenter;
    private HistoryVersionEventPresenter historyVersionPresenter;

    public void setHistoryVersionPresenter(HistoryVersionEventPresenter historyVersionPresenter) {
        this.historyVersionPresenter = historyVersionPresenter;
    }

    public void showHistoryVersion(FileItem fileItem) {
        historyVersionPresenter.showHistoryVersion(fileItem);
    }

    public void performUpdate(FileItem fileItem, FileItem oldFileItem) {
        updateEventPresenter.update(fileItem, oldFileItem);
    }

    public void setUpdateEventPresenter(UpdateEventPresenter updateEventPresenter) {
        this.updateEventPresenter = updateEventPresenter;
    }


    /**
     * Null items and empty actions are dropped. The history presenter gets the first chance and
     * returns true when it consumed the action. The rest is matched against the localized "update"
     * and "see feeds" labels.
     */
    public void handleItemAction(FileItem item, String action) {
        if (item == null || TextUtils.isEmpty(action)) return;
        if (!historyVersionPresenter.handleAction(item, action)) {
            if (getString(R.string.update).equals(action)) {
                // A null old item is passed because this path starts from the current item alone.
                performUpdate(item, null);
            } else if (getString(R.string.see_feeds).equals(action)) {
                CybezoRedirector.showFeeds(getPage().getBaseActivity(), item, true, false);
            } else {
                super.handleItemAction(item, action);
            }
        }
    }




    /**
     * 保存图片到相册
     */
    public void saveImageToAlbum(final String fileName, final String path) {
        // Shows a loading dialog, saves in a background task, then replaces the dialog with a
        // success or failure message on the UI thread.
        LoadingBuilder.builder().setMessage(getString(R.string.image_saving_to_photo_album)).build().show(getPage().getSupportFragmentManager());
        TaskBuilder.getInstance().execute(new ITask<Boolean>() {
            @Override
            public Boolean doTask() {
                return SaveImageHelper.saveToAlbum(fileName,path,activity);
            }

            @Override
            public void onTaskFinished(final Object o) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((Boolean) o) {
                            LoadingBuilder.builder().setMessage(getString(R.string.image_save_to_photo_album_success)).setType(LoadingBuilder.Type.success).build().show(getPage().getSupportFragmentManager());
                        } else {
                            LoadingBuilder.builder().setMessage(getString(R.string.image_save_to_photo_album_fail)).setType(LoadingBuilder.Type.fail).build().show(getPage().getSupportFragmentManager());
                        }
                    }
                });
            }

            @Override
            public boolean isReleased() {
                // Reports the task as released once the page has no activity, so the result is not
                // shown on a finished screen.
                return getPage().getBaseActivity() == null;
            }
        });
    }
}
