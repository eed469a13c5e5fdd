/*
 * Base for trash list pages: it shows a refreshable list of deleted items, reloads when the page
 * becomes visible, and routes item and multi-select actions. Subclasses set up their views in
 * initViews and fetch data in loadData. Callbacks such as onItemsUpdated, removeItems and
 * hideLoading update the list. Each action, whether from a swipe button, an item's more menu or
 * the multi-select bar, is identified by its menu text and offered to TrashPresenter first,
 * falling back to ItemEventProcesser. The parent fragment supplies the multi-select manager and
 * the action refresh, and the adapter takes part in multi-selection only between onStart and
 * onStop.
 */
package com.cybezo.folderlist.trash;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.ItemMenuCreator;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.trash.view.ITrashView;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class TrashBaseFragment extends BaseFragment implements IMultiSelectMenuView<BaseItem>, ITrashView {

    @ViewBind(id = R.id.page_content)
    protected PageContainer pageContainer;

    @ViewBind(id = R.id.list)
    protected RecyclerView recyclerView;

    @ViewBind(id = R.id.refresh_layout)
    protected CustomRefreshLayout refreshLayout;

    /**
     * Left for subclasses to set, with createAdapter as the default factory. onStart registers
     * whatever it holds at that point, and isAdapterEmpty treats null as empty.
     */
    protected EmptyableListDelegationAdapter<Serializable> adapter;

    /**
     * Both this field and updateActionInterface come from the parent fragment in onAttach.
     */
    MultiSelectManageInterface<BaseItem> multiSelectManager;
    ItemEventProcesser itemEventProcesser;
    protected UpdateActionInterface updateActionInterface;
    /**
     * Created in onCreate with this fragment as both arguments, and asked first for every item
     * action.
     */
    TrashPresenter presenter;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // initViews runs after binding, so subclasses can use the bound fields.
        View root = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.bind(this, root);
        initViews();
        return root;
    }

    @Override
    protected String getFragmentTag() {
        // Uses the base class name, so every subclass reports the same tag unless it overrides
        // this.
        return TrashBaseFragment.class.getSimpleName();
    }

    protected EmptyableListDelegationAdapter<Serializable> createAdapter() {
        return new EmptyableListDelegationAdapter<>();
    }

    protected abstract void initViews();

    /**
     * Registers two row types. Trash items route both their more button and their swipe buttons by
     * menu text. The search element opens search scoped to the trash space. This method reads
     * multiSelectManager, so it needs onAttach to have run.
     */
    protected void setupDelegates(ListDelegationAdapter adapter) {
        TrashItemDelegate trashItemDelegate = new TrashItemDelegate(getContext());
        trashItemDelegate.setMultiSelectPresenter(multiSelectManager.getMultiSelectPresenter());
        trashItemDelegate.setMoreClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View itemView, BaseItem item, int position) {
                showItemMenu(item);
            }
        });
        trashItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onMenuClick(View swipeView, String text, BaseItem item, int position) {
                // If the presenter returns true it has handled the action; otherwise the text
                // falls through to the generic item handler.
                if (!presenter.handleItemAction(item, text)) {
                    itemEventProcesser.handleItemAction(item, text);
                }
            }
        });
        adapter.addDelegate(trashItemDelegate);

        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View item, SearchElement content, int position) {
                CybezoRedirector.redirectToSearch(TrashBaseFragment.this, new SpaceLocation(new SpaceType(SpaceType.Type.trash_space)));
            }
        });
        adapter.addDelegate(searchElementDelegate);
    }

    /**
     * Shows the bottom menu built for this item; a chosen entry is routed by its text, the same
     * way as a swipe button.
     */
    private void showItemMenu(final BaseItem item) {
        SlidingMenuFactory factory = new SlidingMenuFactory(getContext());
        BottomSlidingNewDialog dialog = factory.createItemMenu(item, ItemMenuCreator.createItemMenus(getContext(), item));
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean menu, View v, int position) {
                if (!presenter.handleItemAction(item, menu.text)) {
                    itemEventProcesser.handleItemAction(item, menu.text);
                }
            }
        });
        dialog.show(getBaseActivity(), "trash_more_dialog");
    }

    @Override
    public MenuItemBean[] createMultiMenus(List<BaseItem> allSelectedItems) {
        MenuItemBean restoreItem;
        MenuItemBean deleteItem;
        final Context context = getActivity();

        final int normalColor = ContextCompat.getColor(context, R.color.multi_menu_text_normal);
        final int disableColor = ContextCompat.getColor(context, R.color.multi_menu_text_disable);
        final int deleteColor = ContextCompat.getColor(context, R.color.multi_menu_text_normal_delete);

        restoreItem = new MenuItemBean(getString(R.string.restore)).setTextColor(normalColor, disableColor).setEnable(PermissionsManager.canRestore(allSelectedItems));
        deleteItem = new MenuItemBean(getString(R.string.delete)).setTextColor(deleteColor, disableColor).setEnable(allSelectedItems != null && !allSelectedItems.isEmpty());

        return new MenuItemBean[]{restoreItem, deleteItem};
    }

    @Override
    public void onMultiMenuClick(MenuItemBean menu, List<BaseItem> allSelectedItems) {
        // Passes the selection and the tapped label's text to the presenter, which tells the
        // actions apart by that text.
        presenter.handleItemsAction(allSelectedItems, menu.text);
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle data) {
        super.onVisibilityChanged(visible, data);
        // Becoming visible always reloads, showing the loading state and allowing the cache; the
        // actions are refreshed on both showing and hiding.
        if (visible) {
            showLoading();
            loadData(true, true);
        }
        updateActionInterface.updateActions();
    }

    protected abstract void loadData(boolean needShowLoading, boolean useCache);

    @Override
    public void onItemsUpdated(final List<BaseItem> items) {
        // Skipped once the page is closed. Otherwise the adapter gets a fresh list on the UI
        // thread, with null treated as empty.
        if (!isPageClosed())
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<Serializable> copy = new ArrayList<>();
                    if (items != null) {
                        copy.addAll(items);
                    }
                    adapter.setItems(copy);
                }
            });
    }

    public boolean isAdapterEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void removeItems(final List<BaseItem> items) {
        // Null or empty input does nothing. After a 200ms delay, each item is found in the
        // adapter's live list by indexOf and removed with its own notify call, so each index
        // reflects earlier removals: removing A and C from [A, B, C] notifies 0, then 1. Items not
        // in the list are skipped.
        if (items != null && !items.isEmpty())
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<Serializable> currentItems = adapter.getItems();
                    for (BaseItem item : items) {
                        int index = currentItems.indexOf(item);
                        if (index >= 0) {
                            currentItems.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }
                }
            }, 200);

    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the empty page and hides the list while loading. hideLoading reverses
                // this and also stops the pull-to-refresh spinner.
                pageContainer.setIsEmpty(false);
                pageContainer.setIsLoading(true);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void hideLoading() {
        if (!isPageClosed())
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    pageContainer.setIsLoading(false);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
    }

    @Override
    public void onSelectionCleared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Leaves select mode on the UI thread.
                multiSelectManager.getMultiSelectPresenter().setSelectMode(false);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that does not implement these interfaces makes these casts throw
        // ClassCastException.
        multiSelectManager = (MultiSelectManageInterface<BaseItem>) getParentFragment();
        updateActionInterface = (UpdateActionInterface) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemEventProcesser = new ItemEventProcesser(this);
        presenter = new TrashPresenter(this, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaches this page to the shared multi-select presenter while started. onStop undoes
        // this and leaves select mode, so no selection outlives the started page.
        MultiSelectPresenter<BaseItem> multiSelectPresenter = multiSelectManager.getMultiSelectPresenter();
        multiSelectPresenter.setMenuView(this);
        multiSelectPresenter.registerAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        MultiSelectPresenter<BaseItem> multiSelectPresenter = multiSelectManager.getMultiSelectPresenter();
        multiSelectPresenter.setSelectMode(false);
        // The cast picks which setMenuView overload receives the null.
        multiSelectPresenter.setMenuView((IMultiSelectMenuView) null);
        multiSelectPresenter.unregisterAdapter(adapter);
    }
}
