/*
 * Hosts the two trash tab pages and owns the one MultiSelectPresenter they share. The fragment is
 * also that presenter's select view, so every change of picking mode returns through
 * onSelectModeChanged to updateActions. updateActions points the presenter's menu at whichever tab
 * page is current, then rebuilds the title bar only when this fragment is on top of the fragment
 * stack. The tabs are declared in onCreateView but attached only in onViewReady, so the tab
 * manager must exist before setup is called.
 */
package com.cybezo.folderlist.trash;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabManageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;

/**
 * The trash (title menu_trash): the user's own deleted items under one tab, an external
 * enterprise's under the other. The tabs' pages share one picking of rows, whose actions are those
 * of the page shown; changing tabs ends the picking.
 */
public class TrashFragment extends BaseFragment implements MultiSelectManageInterface<BaseItem>, UpdateActionInterface,
        TabManageInterface, IMultiSelectView<BaseItem> {
    static final String TAB_INTERNAL = "internal";
    static final String TAB_EXTERNAL = "external";

    private MultiSelectPresenter<BaseItem> multiSelectPresenter;
    private TabLayoutManager tabLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before any view or tab page exists, so it is ready when the pages are
        // created.
        multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
        // Registering this fragment as the select view sends every mode change to
        // onSelectModeChanged, which redoes the title bar.
        multiSelectPresenter.setSelectView(this);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_trash, null);
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.trash_tabs);
        // The manager gets the tab container id here; its setup with the child fragment manager
        // waits until onViewReady.
        tabLayoutManager = new TabLayoutManager(getActivity(), tabLayout, R.id.trash_tab_container);
        tabLayoutManager.addTab(getString(R.string.trash_tab_internal), TAB_INTERNAL, TrashInternalFragment.class, null);
        tabLayoutManager.addTab(getString(R.string.trash_tab_external), TAB_EXTERNAL, TrashExternalFragment.class, null);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab switch ends picking, so rows picked on one tab never carry over to the
                // other tab's actions.
                multiSelectPresenter.setSelectMode(false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return root;
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        super.onViewReady(isVisibleToUser, savedInstanceState);
        // Runs after onCreateView has built tabLayoutManager; the child fragment manager makes the
        // tab pages children of this fragment.
        tabLayoutManager.setup(getChildFragmentManager());
    }

    @Override
    public MultiSelectPresenter<BaseItem> getMultiSelectPresenter() {
        return multiSelectPresenter;
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }

    /**
     * The page shown gets the picked rows' actions, and the title bar follows its list.
     */
    @Override
    public void updateActions() {
        // tabLayoutManager is null until onCreateView has run, so an earlier call finds no page.
        Fragment page = tabLayoutManager != null ? tabLayoutManager.getCurrentFragment() : null;
        // A page that is not an IMultiSelectMenuView leaves the presenter's previous menu view in
        // place.
        if (page instanceof IMultiSelectMenuView) {
            multiSelectPresenter.setMenuView((IMultiSelectMenuView<BaseItem>) page);
        }
        // The title bar belongs to the activity, so only the page on top of the stack may rewrite
        // it, and only when the activity has a bar.
        if (FragmentStackManager.isTopFragment(this) && getActionLayoutManager() != null) {
            initActionLayout(getActionLayoutManager());
        }
    }

    @Override
    public void onSelectModeChanged(boolean showCheckBox) {
        updateActions();
    }

    @Override
    public void refreshActionLayout() {
        updateActions();
    }

    @Override
    public void initActionLayout(ActionLayoutManager actionLayoutManager) {
        // While picking, the presenter fills the bar and the title and multi-select button below
        // are not set.
        if (multiSelectPresenter.isSelectMode()) {
            multiSelectPresenter.updateActionLayout(actionLayoutManager, true);
            return;
        }
        actionLayoutManager.setTitle(getString(R.string.menu_trash));
        actionLayoutManager.setBackEnabled(true);
        actionLayoutManager.setRightButton(getString(R.string.multiple_select), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiSelectPresenter.setSelectMode(true);
            }
        });
        Fragment page = tabLayoutManager != null ? tabLayoutManager.getCurrentFragment() : null;
        // The multi-select button shows only for a TrashBaseFragment tab that has rows; an empty
        // list or a page of another kind hides it.
        actionLayoutManager.setRightVisible(page instanceof TrashBaseFragment && !((TrashBaseFragment) page).isAdapterEmpty());
    }

    @Override
    public boolean onBackPressed() {
        // The presenter gets the first chance at back; only if it declines does the base page
        // handle it.
        return multiSelectPresenter.handleBackPressed() || super.onBackPressed();
    }
}
