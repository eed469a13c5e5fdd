package com.cybezo.folderlist.folderpage.select;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.MenuItemBean;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.mingyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking several rows of a page's lists at once. In select mode the rows show check boxes, the
 * title bar tells how many rows are picked, and the menu view's actions for them show in a bar
 * under the page; leaving select mode forgets the picked rows. Only items of the given type are
 * picked.
 */
public class MultiSelectPresenter<T> extends BaseEventPresenter {
    private final Class<T> type;
    private final List<RecyclerView.Adapter> adapters = new ArrayList<>();
    private final List<T> selectedItems = new ArrayList<>();
    private IMultiSelectView<T> selectView;
    private IMultiSelectMenuView<T> menuView;
    private boolean selectMode;
    private LinearLayout menuBar;

    public MultiSelectPresenter(BasePageInterface page, Class<T> type) {
        super(page);
        this.type = type;
    }

    public void setSelectView(IMultiSelectView<T> selectView) {
        this.selectView = selectView;
    }

    public void setMenuView(IMultiSelectMenuView<T> menuView) {
        this.menuView = menuView;
    }

    /**
     * The adapter's rows follow select mode and the picked rows.
     */
    public void registerAdapter(RecyclerView.Adapter adapter) {
        if (!adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    public void unregisterAdapter(RecyclerView.Adapter adapter) {
        adapters.remove(adapter);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        if (this.selectMode == selectMode) {
            return;
        }
        this.selectMode = selectMode;
        selectedItems.clear();
        if (selectView != null) {
            selectView.onSelectModeChanged(selectMode);
        }
        refresh();
    }

    public boolean isSelected(T item) {
        return selectedItems.contains(item);
    }

    /**
     * Picks or unpicks an item of the presenter's type.
     */
    public void setSelected(Object item, boolean selected) {
        if (!type.isInstance(item) || isSelected(type.cast(item)) == selected) {
            return;
        }
        if (selected) {
            selectedItems.add(type.cast(item));
        } else {
            selectedItems.remove(item);
        }
        refresh();
    }

    public List<T> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    /**
     * Back leaves select mode; true when it did.
     */
    public boolean handleBackPressed() {
        if (selectMode) {
            setSelectMode(false);
            return true;
        }
        return false;
    }

    /**
     * The title bar of select mode: how many rows are picked, and with cancelable a button that
     * leaves select mode.
     */
    public void updateActionLayout(ActionLayoutManager actionLayoutManager, boolean cancelable) {
        actionLayoutManager.setTitle(getString(R.string.selected_count, selectedItems.size()));
        actionLayoutManager.setBackEnabled(false);
        if (cancelable) {
            actionLayoutManager.setRightButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectMode(false);
                }
            });
        } else {
            actionLayoutManager.clearRightButton();
        }
    }

    private void refresh() {
        for (RecyclerView.Adapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
        if (selectView != null) {
            selectView.refreshActionLayout();
        }
        showMenus();
    }

    /**
     * The bar of the menu view's actions at the bottom of the page's screen, while picking.
     */
    private void showMenus() {
        ViewGroup content = page.getBaseActivity() != null ? (ViewGroup) page.getBaseActivity().findViewById(android.R.id.content) : null;
        if (content == null) {
            return;
        }
        if (menuBar == null) {
            menuBar = new LinearLayout(getContext());
            menuBar.setBackgroundResource(R.color.white);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getContext().getResources().getDimensionPixelSize(R.dimen.multi_menu_bar_height), Gravity.BOTTOM);
            content.addView(menuBar, params);
        }
        menuBar.removeAllViews();
        menuBar.setVisibility(selectMode && menuView != null ? View.VISIBLE : View.GONE);
        if (!selectMode || menuView == null) {
            return;
        }
        final List<T> selected = getSelectedItems();
        for (final MenuItemBean menu : menuView.createMultiMenus(selected)) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(menu.text);
            button.setEnabled(menu.enable);
            if (menu.getShownTextColor() != 0) {
                button.setTextColor(menu.getShownTextColor());
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuView.onMultiMenuClick(menu, selected);
                }
            });
            menuBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
