/*
 * Fragment that lists the files kept for offline use, backed by a delegation adapter of
 * OfflineItem entries. onCreate wires the data obtainer, an event processer with the bookmark,
 * offline and copy-move presenters, and a multi-select presenter that this fragment serves as both
 * select view and menu view. onCreateView binds the views and builds the adapter, so adapter stays
 * null until then. Most list changes from presenter and obtainer callbacks are posted through
 * runOnUiThread as runnables before they touch the adapter. Cancelling offline always goes through
 * a confirmation dialog, either for one file from a row menu or for every selected record from the
 * multi-select menu.
 */
package com.cybezo.folderlist.offline;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBean;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.delegates.OfflineItemDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.mingyuan.R;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.List;

public class OfflineFileListFragmentV2 extends BaseFragment implements IItemEventUpdate, IMultiSelectMenuView<OfflineItem>, IMultiSelectView<OfflineItem>, IOfflineListView, IBookMarkView {

    /**
     * Kept from the last non-null initActionLayout call, so select mode changes can rebuild the
     * same bar.
     */
    ActionLayoutManager actionLayoutManager;
    /**
     * An OfflineDataObtainer made in onCreate with this fragment as its view; refreshData reloads
     * the list into it.
     */
    TaskDataObtainer dataObtainer;
    //刷新列表
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    /**
     * Created in initViews; initActionLayout checks it for null because the action bar can be set
     * up before the view exists.
     */
    EmptyableListDelegationAdapter adapter;
    /**
     * Routes row and menu actions to the presenters added in onCreate.
     */
    ItemEventProcesser eventProcesser;
    OfflineEventPresenter eventPresenter;

    /**
     * 选择控制器
     */
    MultiSelectPresenter<OfflineItem> multiSelectPresenter;

    /**
     * Static entry point through which the row-menu and swipe listeners reach the private dialog
     * method.
     */
    static void confirmCancelOffline(OfflineFileListFragmentV2 fragment, FileItem fileItem) {
        fragment.showCancelOfflineDialog(fileItem);
    }

    /**
     * Varargs, so one dialog covers a single row or a whole selection; the files are handed to
     * OfflineFileListFragmentV2$12, the dialog's click listener, and the dialog is shown under the
     * tag cancel_dialog.
     */
    private void showCancelOfflineDialog(final FileItem... fileItem) {
        SimpleDialogBuilder.builder()
                .setMessage(getString(R.string.confirm_cancel_offline_or_not)).setPositiveText(getString(R.string.ok)).setNegativeText(getString(R.string.cancel))
                .setOnClickListener(new OfflineFileListFragmentV2$12(this, fileItem))
                .build().show(getBaseActivity().getSupportFragmentManager(), "cancel_dialog");
    }

    /**
     * A linear search that returns the first entry whose file item equals the given one, or null
     * when none matches.
     */
    OfflineItem findOfflineItem(FileItem fileItem) {
        List<OfflineItem> source = adapter.getItems();
        for (OfflineItem aOfflineItem : source) {
            if (fileItem.equals(aOfflineItem.getFileItem())) {
                return aOfflineItem;
            }
        }
        return null;
    }

    /**
     * 预览列表转成传送列表
     */
    private List<BaseItem> toBaseItems(List<OfflineItem> recordList) {
        // Keeps the records' order and count, with one file item per record; for example, three
        // selected records give three items.
        List<BaseItem> item = new ArrayList<>();
        for (PreviewRecord record : recordList)
            item.add(record.getFileItem());
        return item;
    }


    @Override
    public void onOfflineSuccess(OfflineItem peviewRecord, boolean isUpdate) {
        // isUpdate decides in OfflineFileListFragmentV2$13 between inserting at the top and
        // replacing the matching rows.
        runOnUiThread(new OfflineFileListFragmentV2$13(this, isUpdate, peviewRecord));

    }


    @Override
    public void clearList() {
        // OfflineDataObtainer$2 calls this just before showList when a freshly loaded list
        // arrives.
        runOnUiThread(new OfflineFileListFragmentV2$9(this));
    }

    /**
     * 选中文件删除回调
     */
    @Override
    public void onItemsDeleted(BaseItem[] baseItem) {
        // Removes entries directly on the calling thread; deleted files without an entry in the
        // list are skipped.
        for (BaseItem base : baseItem) {
            OfflineItem offlineItem = findOfflineItem((FileItem) base);
            if (offlineItem != null) {
                adapter.removeItem(offlineItem);
            }
        }
    }

    /**
     * 取消下载
     */
    @Override
    public void onOfflineRemoved(final OfflineItem aOfflineItem) {
        // OfflineFileListFragmentV2$14 does the removal on the UI thread and also leaves select
        // mode.
        runOnUiThread(new OfflineFileListFragmentV2$14(this, aOfflineItem));
    }

    @Override
    public void onItemsRemoved(BaseItem[] baseItems) {
        // A null array is ignored. Items that are not files, and files with no entry in the list,
        // are skipped, and each entry found is removed through onOfflineRemoved.
        if (baseItems != null) {
            for (BaseItem base : baseItems) {
                if (base instanceof FileItem) {
                    OfflineItem aOfflineItem = findOfflineItem((FileItem) base);
                    if (aOfflineItem != null) {
                        onOfflineRemoved(aOfflineItem);
                    }
                }
            }
        }
    }

    @Override
    public void onItemsUpdated(BaseItem... baseItems) {

    }

    @Override
    public void onItemsAdded(BaseItem... baseItems) {

    }

    @Override
    protected String getFragmentTag() {
        return OfflineFileListFragmentV2.class.getSimpleName();
    }

    @Override
    public void onBookMarkChanged(IBookMarkBean bookBean, boolean marked) {
        // OfflineFileListFragmentV2$11 applies the changed bookmark bean on the UI thread.
        runOnUiThread(new OfflineFileListFragmentV2$11(this, bookBean));
    }

    /**
     * 菜单事件回调
     */
    @Override
    public void onMultiMenuClick(MenuItemBean item, List<OfflineItem> records) {
        // Send review passes all records at once. Cancel offline asks once for all of them.
        if (getString(R.string.send_review).equals(item.text)) {
            eventProcesser.sendReview(getActivity(), toBaseItems(records));
        } else if (getString(R.string.cancel_offline).equals(item.text) && records != null) {
            // Each record's file item is collected, so one confirmation dialog covers the whole
            // selection; a null record list skips this branch.
            List<FileItem> fileItems = new ArrayList<>();
            for (PreviewRecord record : records) {
                FileItem fileItem = record.getFileItem();
                fileItems.add(fileItem);
            }
            showCancelOfflineDialog(fileItems.toArray(new FileItem[fileItems.size()]));
        }
    }

    @Override
    public void onOfflineStart(final OfflineItem item) {

    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves select mode when the presenter handles it; otherwise the base fragment
        // handles it.
        if (multiSelectPresenter.handleBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onSelectModeChanged(boolean showCheckBox) {
        // The bar is rebuilt on each change, because select mode swaps the title bar for the
        // presenter's bar.
        initActionLayout(actionLayoutManager);
    }

    @Override
    public void refreshActionLayout() {
        initActionLayout(actionLayoutManager);
    }

    /**
     * 获取菜单项
     */
    @Override
    public MenuItemBean[] createMultiMenus(List<OfflineItem> records) {
        // Send review appears only for users who are not personal users, enabled by
        // PermissionsManager.canReview on the selected files; cancel offline is enabled for any
        // non-empty selection.
        Context context = getContext();
        int black = ContextCompat.getColor(context, R.color.multi_menu_text_normal);
        // Holds the disabled text color and is passed to setTextColor as the second color.
        int enableColor = ContextCompat.getColor(context, R.color.multi_menu_text_disable);
        List<MenuItemBean> menus = new ArrayList<>();
        if (!SettingProvider.getUserInfo(context).isPersonal_user()) {
            menus.add(new MenuItemBean(getString(R.string.send_review))
                    .setTextColor(black, enableColor)
                    .setEnable(PermissionsManager.canReview(toBaseItems(records))));
        }
        menus.add(new MenuItemBean(getString(R.string.cancel_offline))
                .setTextColor(black, enableColor)
                .setEnable(records != null && !records.isEmpty()));
        return menus.toArray(new MenuItemBean[menus.size()]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataObtainer = new OfflineDataObtainer(this, this);
        eventProcesser = new ItemEventProcesser(this, this);
        eventProcesser.addEventPresenter(new BookMarkPresenter(this, this));
        // The offline presenter is also kept in eventPresenter while the processer holds it.
        eventProcesser.addEventPresenter(eventPresenter = new OfflineEventPresenter(this, this));
        eventProcesser.addEventPresenter(new ItemCopyMoveEventProcessor(this));
        // The presenter works on OfflineItem entries, and with this fragment as select view and
        // menu view, its menus come from createMultiMenus and its clicks reach onMultiMenuClick.
        multiSelectPresenter = new MultiSelectPresenter<>(this, OfflineItem.class);
        multiSelectPresenter.setSelectView((IMultiSelectView) this);
        multiSelectPresenter.setMenuView((IMultiSelectMenuView) this);

    }

    @Override
    public void onViewReady(boolean fromNet, Bundle bundle) {
        super.onViewReady(fromNet, bundle);
        // Loading from the network first clears and reloads the list. refreshData runs on every
        // call.
        if (fromNet) {
            reloadList();
        }
        dataObtainer.refreshData(true, false);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Bundle bundle) {
        super.onVisibilityChanged(isVisible, bundle);
        // Shown again (back from the viewer), the list is read again: a copy removed there is gone.
        if (isVisible) {
            dataObtainer.refreshData(true, false);
        }
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent; ViewBinder then fills the @ViewBind fields, which initViews
        // needs before it can run.
        View v = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        v.setBackgroundResource(R.color.page_background_default);
        ViewBinder.bind(this, v);
        initViews();
        return v;
    }

    /**
     * 初始化界面数据
     */
    private void initViews() {
        refreshLayout.setOnRefreshListener(new OfflineFileListFragmentV2$1(this));


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter = new EmptyableListDelegationAdapter<>();
        // The adapter is registered with the select presenter, made in onCreate, before it is set
        // on the list.
        multiSelectPresenter.registerAdapter(adapter);
        recyclerView.setAdapter(adapter);
        // Attached so that the container can show the blank offline page set next when the adapter
        // is empty.
        pageContainer.attachAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.create(getActivity(),
                R.drawable.vector_blank_no_file,
                this.getString(R.string.blank_offline_file)));
        adapter.registerAdapterDataObserver(new OfflineFileListFragmentV2$2(this));

        // Row clicks go to OfflineFileListFragmentV2$3, the row action to
        // OfflineFileListFragmentV2$4, whose menu listener is OfflineFileListFragmentV2$4$1, and
        // swipe menu clicks go to OfflineFileListFragmentV2$5.
        OfflineItemDelegate offlineItemDelegate = new OfflineItemDelegate(getContext());
        offlineItemDelegate.setSelectPresenter(multiSelectPresenter);
        offlineItemDelegate.setItemClickListener(new OfflineFileListFragmentV2$3(this));

        offlineItemDelegate.setOnActionListener(new OfflineFileListFragmentV2$4(this));

        offlineItemDelegate.setOnSwipeMenuClickListener(new OfflineFileListFragmentV2$5(this));

        adapter.addDelegate(offlineItemDelegate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Select mode is always left when the fragment stops.
        multiSelectPresenter.setSelectMode(false);
    }

    @Override
    public void showList(final List<OfflineItem> data) {
        // OfflineFileListFragmentV2$10 applies the data on the UI thread.
        runOnUiThread(new OfflineFileListFragmentV2$10(this, data));
    }

    /**
     * Called from onViewReady when the view was loaded from the network;
     * OfflineFileListFragmentV2$8 runs on the UI thread.
     */
    public void reloadList() {
        runOnUiThread(new OfflineFileListFragmentV2$8(this));
    }


    @Override
    public void initActionLayout(ActionLayoutManager actionLayoutManager) {
        // A null manager changes nothing and leaves the stored manager as it was.
        if (null != actionLayoutManager) {
            this.actionLayoutManager = actionLayoutManager;
            // In select mode the presenter fills the bar; otherwise the title bar is built with
            // the dropdown title and the multi-select action.
            if (multiSelectPresenter.isSelectMode()) {
                multiSelectPresenter.updateActionLayout(actionLayoutManager, true);
            } else {
                actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                        .setTitle(getString(R.string.menu_downloaded_files)).setTitleIcon(R.drawable.vector_arrow_down)
                        .setTitleClickListener(new OfflineFileListFragmentV2$7(this, actionLayoutManager))
                        .addActionIcon(new ActionIconBeen(R.drawable.vector_multiple_choice, Action.multi_select, getString(R.string.multiple_select)))
                        .setOnActionClickListener(new OfflineFileListFragmentV2$6(this)).build());
                // Multi-select is enabled only when the adapter exists and has entries, so it
                // stays disabled before initViews and on an empty list.
                actionLayoutManager.setActionEnabled(Action.multi_select, adapter != null && !adapter.isEmpty());
            }

        }

    }
}
