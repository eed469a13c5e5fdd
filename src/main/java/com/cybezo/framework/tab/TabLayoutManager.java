package com.cybezo.framework.tab;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages under the tabs of a TabLayout, one fragment each in a container view. A page is made when
 * its tab is first selected and then kept, hidden while another tab is selected. Each page's
 * fragment carries its tab's tag. Pages reach the manager of the screen or fragment that shows them
 * (a TabManageInterface) through the static methods.
 */
public class TabLayoutManager {
    private final Activity activity;
    private final TabLayout tabLayout;
    private final int containerId;
    private final List<TabInfo> tabs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private String currentTag;

    private static class TabInfo {
        String tag;
        Class<?> fragmentClass;
        Bundle args;
        TabLayout.Tab tab;
    }

    public TabLayoutManager(Activity activity, TabLayout tabLayout, int containerId) {
        this.activity = activity;
        this.tabLayout = tabLayout;
        this.containerId = containerId;
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private TabInfo find(String tag) {
        for (TabInfo info : tabs) {
            if (info.tag.equals(tag)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Adds a tab whose page is a fragmentClass made with args.
     */
    public void addTab(String title, String tag, Class<?> fragmentClass, Bundle args) {
        TabInfo info = new TabInfo();
        info.tag = tag;
        info.fragmentClass = fragmentClass;
        info.args = args;
        info.tab = tabLayout.newTab().setText(title).setTag(tag);
        tabs.add(info);
        tabLayout.addTab(info.tab, false);
    }

    /**
     * Shows the pages in the fragment manager (the host's, or a fragment's child manager); the tab
     * selected before, or else the first one, is shown. Pages kept from an earlier instance of the
     * host are taken over.
     */
    public void setup(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        TabInfo current = find(currentTag);
        if (current == null && !tabs.isEmpty()) {
            current = tabs.get(0);
        }
        if (current != null) {
            if (current.tab.isSelected()) {
                showTab(current.tag);
            } else {
                current.tab.select();
            }
        }
    }

    /**
     * Selects the tab; before setup it is the one setup shows.
     */
    public void selectTab(String tag) {
        TabInfo info = find(tag);
        if (info != null) {
            if (info.tab.isSelected()) {
                showTab(tag);
            } else {
                info.tab.select();
            }
        }
    }

    private void showTab(String tag) {
        currentTag = tag;
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (TabInfo info : tabs) {
            Fragment fragment = fragmentManager.findFragmentByTag(info.tag);
            if (info.tag.equals(tag)) {
                if (fragment == null) {
                    transaction.add(containerId, Fragment.instantiate(activity, info.fragmentClass.getName(), info.args), info.tag);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        refreshTitle(find(tag));
    }

    private void refreshTitle(TabInfo info) {
        Fragment fragment = info == null || fragmentManager == null ? null : fragmentManager.findFragmentByTag(info.tag);
        if (fragment instanceof TabPageInterface) {
            info.tab.setText(((TabPageInterface) fragment).getTabTitle());
        }
    }

    public String getCurrentTag() {
        return currentTag;
    }

    /**
     * The page of the selected tab; null before setup.
     */
    public Fragment getCurrentFragment() {
        return fragmentManager != null && currentTag != null ? fragmentManager.findFragmentByTag(currentTag) : null;
    }

    /**
     * Takes the tab and its page away; when it was selected, the first tab left is selected.
     */
    public void closeTab(String tag) {
        TabInfo info = find(tag);
        if (info == null) {
            return;
        }
        tabs.remove(info);
        Fragment fragment = fragmentManager != null ? fragmentManager.findFragmentByTag(tag) : null;
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        boolean wasCurrent = tag.equals(currentTag);
        tabLayout.removeTab(info.tab);
        if (wasCurrent) {
            currentTag = null;
            if (!tabs.isEmpty()) {
                selectTab(tabs.get(0).tag);
            }
        }
    }

    /**
     * The manager that shows the fragment, or one of its parents, as a tab's page; null when no
     * manager does.
     */
    private static TabLayoutManager findManager(Fragment fragment, Fragment[] page) {
        for (Fragment at = fragment; at != null; at = at.getParentFragment()) {
            Object host = at.getParentFragment() != null ? at.getParentFragment() : at.getActivity();
            if (host instanceof TabManageInterface) {
                TabLayoutManager manager = ((TabManageInterface) host).getTabLayoutManager();
                if (manager != null && manager.find(at.getTag()) != null) {
                    page[0] = at;
                    return manager;
                }
            }
        }
        return null;
    }

    /**
     * Whether the fragment is on the page of the selected tab.
     */
    public static boolean isCurrentTab(Fragment fragment) {
        Fragment[] page = new Fragment[1];
        TabLayoutManager manager = findManager(fragment, page);
        return manager != null && page[0].getTag().equals(manager.currentTag);
    }

    /**
     * Selects the tab with the tag among the tabs that show the fragment.
     */
    public static void selectTab(Fragment fragment, String tag) {
        TabLayoutManager manager = findManager(fragment, new Fragment[1]);
        if (manager != null) {
            manager.selectTab(tag);
        }
    }

    public static void closeTab(Fragment fragment, String tag) {
        TabLayoutManager manager = findManager(fragment, new Fragment[1]);
        if (manager != null) {
            manager.closeTab(tag);
        }
    }

    /**
     * Shows the page's title on its tab again, and with selected selects the tab. A TabLayout can't
     * unselect a tab: the selection stays as it is when selected is false.
     */
    public static void setTabSelected(Fragment fragment, boolean selected) {
        Fragment[] page = new Fragment[1];
        TabLayoutManager manager = findManager(fragment, page);
        if (manager != null) {
            if (selected) {
                manager.selectTab(page[0].getTag());
            }
            manager.refreshTitle(manager.find(page[0].getTag()));
        }
    }
}
