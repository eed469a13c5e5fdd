package com.cybezo.preview;

import adapterdelegates.ItemClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.MenuItemBean;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.RecentItemApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.preview.holder.ViewerButtonHolder;
import com.cybezo.preview.page.BasePreviewFragment;
import com.cybezo.preview.page.OfflinePreviewPageFragment;
import com.cybezo.preview.page.PreviewPageFragment;
import com.cybezo.preview.processor.IPageItemManagerView;
import com.cybezo.preview.processor.NewVersionFoundListener;
import com.cybezo.preview.processor.PreviewEventProcessor;
import com.cybezo.preview.processor.UpdateEventPresenter;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

/**
 * The viewer: one file's preview page (online, or from its offline copy) under a title bar that a
 * tap on the page shows and hides with the button bar; the bar's versions button lists the earlier
 * versions, the button bar marks the file frequently used, opens its comments, its share panel
 * and its menu.
 */
public class FilePreviewActivity extends BaseActivity implements IPageItemManagerView, OnTouchPageListener, IBookMarkView, IOfflineEventView {
    public static final String EXTRA_REQUEST = "LoadPreviewRequest";
    public static final String EXTRA_OFFLINE = "offline";
    private View titleBar;
    private View buttonBar;
    private ViewerButtonHolder buttonHolder;
    private TextView titleText;
    private BasePreviewFragment page;
    private PreviewEventProcessor processor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview);
        titleBar = findViewById(R.id.preview_title_bar);
        buttonBar = findViewById(R.id.preview_button_bar);
        titleText = (TextView) findViewById(R.id.preview_title);
        LoadPreviewRequest request = (LoadPreviewRequest) getIntent().getSerializableExtra(EXTRA_REQUEST);
        titleText.setText(request.fileItem.name);
        page = (BasePreviewFragment) getSupportFragmentManager().findFragmentById(R.id.preview_page);
        if (page == null) {
            page = getIntent().getBooleanExtra(EXTRA_OFFLINE, false) ? new OfflinePreviewPageFragment() : new PreviewPageFragment();
            page.setPreviewRequest(request);
            getSupportFragmentManager().beginTransaction().add(R.id.preview_page, page).commit();
            markUsed(request.fileItem);
        }
        page.setTouchPageListener(this);
        processor = new PreviewEventProcessor(this, null);
        processor.setHistoryVersionPresenter(new HistoryVersionEventPresenter(this));
        processor.setUpdateEventPresenter(new UpdateEventPresenter(this, this));
        processor.addEventPresenter(new BookMarkPresenter(this, this));
        processor.addEventPresenter(new ItemCopyMoveEventProcessor(this));
        processor.addEventPresenter(new OfflineEventPresenter(this, this));
        buttonHolder = new ViewerButtonHolder(this);
        buttonHolder.bindViews(buttonBar);
        buttonHolder.setClickListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String action, int index) {
                onButtonClick((FileItem) buttonHolder.getItem(), action, index);
            }
        });
        buttonHolder.bindItem(request.fileItem);
        if (getIntent().getBooleanExtra(EXTRA_OFFLINE, false)) {
            checkOfflineVersion(request.fileItem);
        }
        findViewById(R.id.preview_versions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processor.showHistoryVersion(page.getFileItem());
            }
        });
    }

    public BasePreviewFragment getPage() {
        return page;
    }

    @Override
    public void refreshItemView(FileItem fileItem) {
        titleText.setText(fileItem.name);
        buttonHolder.bindItem(fileItem);
    }

    /** The file is gone or no longer shared: the viewer says so and closes. */
    @Override
    public void onItemNotAccessible(FileItem fileItem) {
        showToast(getString(R.string.preview_item_not_accessible));
        finish();
    }

    @Override
    public boolean isControlShown() {
        return titleBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void switchControlLayout() {
        titleBar.setVisibility(isControlShown() ? View.GONE : View.VISIBLE);
        buttonBar.setVisibility(titleBar.getVisibility());
        page.setDecoderEnabled(isControlShown());
    }

    /**
     * The server's copy of an offline file is kept with its offline record; when its version is
     * newer, the user is asked to update the offline copy. Without the server nothing is asked.
     */
    private void checkOfflineVersion(FileItem fileItem) {
        ItemOperatorHelper.getInstance(this).loadFileInfo(fileItem.getItemId(), false, new ItemOperatorHelper.OnItemOperatorCallback<FileItem>() {
            @Override
            public void onSuccess(FileItem result) {
                OfflineItem offlineItem = OfflineItemService.getInstance().getItem(result.getItemId());
                if (offlineItem == null) {
                    return;
                }
                offlineItem.setFileItem(result);
                OfflineItemService.getInstance().saveItem(offlineItem);
                processor.checkNewVersion(getSupportFragmentManager(), result, new NewVersionFoundListener() {
                    @Override
                    public void onResult(OfflineItem item) {
                        processor.performUpdate(item.getFileItem(), null);
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
            }
        });
    }

    /** The file goes to the top of the user's recent files. */
    private void markUsed(FileItem file) {
        NetEngine.getInstance().request(RecentItemApi.markRecentItemUsed(file.getId(), "file")).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse result) {
            }

            @Override
            public void onFailure(NetworkException exception) {
            }
        });
    }

    /**
     * The button bar's clicks (index: 0 common use, 1 comment, 2 share, 3 more); common use and the
     * menu's rows go to the processor's presenters, as a row's swipe menu and more button do; an
     * image shown is saved to the album as it is.
     */
    private void onButtonClick(final FileItem item, String action, int index) {
        if (index == 1) {
            CybezoRedirector.openComments(this, item.id, item.isFolder());
        } else if (index == 2) {
            CybezoRedirector.shareItem(this, item);
        } else if (index == 3) {
            processor.showItemMenu(item, new MenuItemClickListener() {
                @Override
                public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
                    Previewable shown = (Previewable) page.getChildFragmentManager().findFragmentById(R.id.preview_content);
                    if (getString(R.string.save_to_photo_album).equals(menuItem.text) && shown != null && shown.getPreviewParams() != null) {
                        processor.saveImageToAlbum(item.name, shown.getPreviewParams().getPath());
                    } else {
                        processor.handleItemAction(item, menuItem.text);
                    }
                }
            });
        } else {
            processor.handleItemAction(item, action);
        }
    }

    /** The common-use icon shows the file's new mark. */
    @Override
    public void onBookMarkChanged(IBookMarkBean bean, boolean marked) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonHolder.bindItem(buttonHolder.getItem());
            }
        });
    }

    /** The viewer shows no offline mark: the offline rows' toasts are all it tells. */
    @Override
    public void onOfflineStart(OfflineItem item) {
    }

    @Override
    public void onOfflineSuccess(OfflineItem item, boolean isUpdate) {
    }

    @Override
    public void onOfflineRemoved(OfflineItem item) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        processor.onActivityResult(requestCode, resultCode, data);
    }
}
