package com.cybezo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.folderlist.folderpage.FolderSpaceStackFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabManageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.workbench.message.manager.MessageEvent;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen, where a signed-in user lands: the app's pages under the tabs at its bottom (the
 * spaces), each page setting the title bar while its tab is selected. An intent
 * with a "spaceLocation" (CybezoRedirector.openSpaceLocation) shows that place in the spaces, on
 * the folder's "tab". Back closes what is laid over the pages (a search) first, then goes back
 * within the page of the selected tab, and from its first page leaves the app. The Messages tab shows the unread count while it is above zero.
 */
public class MainActivity extends BaseActionBarActivity implements TabManageInterface {
    static final String TAB_SPACES = "spaces";

    private TabLayoutManager tabLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        // TabLayout calls its listeners last-added first: the bar is refreshed after the manager's
        // listener, added later, has shown the selected page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                refreshActionBar();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabLayoutManager = new TabLayoutManager(this, tabLayout, R.id.main_container);
        tabLayoutManager.addTab(getString(R.string.main_tab_home), TAB_HOME, com.cybezo.folderlist.home.HomePageFragment.class, null);
        tabLayoutManager.addTab(getString(R.string.main_tab_spaces), TAB_SPACES, FolderSpaceStackFragment.class, null);
        tabLayoutManager.addTab(getString(R.string.main_tab_bookmarks), TAB_BOOKMARKS, com.cybezo.workbench.bookmark.BookMarkListFragment.class, null);
        tabLayoutManager.addTab(getString(R.string.main_tab_messages), TAB_MESSAGES, com.cybezo.workbench.message.MessageListFragmentV2.class, null);
        tabLayout.getTabAt(tabLayout.getTabCount() - 1).setCustomView(R.layout.main_tab_messages);
        EventBus.getDefault().register(this);
        showUnreadCount(null);
        tabLayoutManager.selectTab(savedInstanceState != null ? savedInstanceState.getString("main_tab", TAB_HOME) : TAB_HOME);
        tabLayoutManager.setup(getSupportFragmentManager());
        showLocation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showLocation(intent);
    }

    private void showLocation(Intent intent) {
        final SpaceLocation location = (SpaceLocation) intent.getSerializableExtra("spaceLocation");
        if (location == null) {
            return;
        }
        final String tab = intent.getStringExtra("tab");
        tabLayoutManager.selectTab(TAB_SPACES);
        final FolderSpaceStackFragment spaces = (FolderSpaceStackFragment) tabLayoutManager.getCurrentFragment();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentRedirector.redirect(spaces.getStackManager(), location, tab);
                spaces.getChildFragmentManager().executePendingTransactions();
                refreshActionBar();
            }
        }, 0);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        refreshActionBar();
    }

    /**
     * The page of the selected tab sets the title bar, on a bar that shows the tab's title alone.
     */
    private void refreshActionBar() {
        Fragment page = tabLayoutManager.getCurrentFragment();
        if (page instanceof BaseFragment && page.getView() != null) {
            TabLayout tabs = (TabLayout) findViewById(R.id.main_tabs);
            String title = String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
            getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(title).build());
            ((BaseFragment) page).initActionLayout(getActionLayoutManager());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUnreadCount(MessageEvent event) {
        int count = MessageUnReadManager.getInstance().getUnreadCount();
        TextView unread = (TextView) findViewById(R.id.main_tab_unread);
        unread.setText(String.valueOf(count));
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("main_tab", tabLayoutManager.getCurrentTag());
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        Fragment page = tabLayoutManager.getCurrentFragment();
        if (!getSupportFragmentManager().popBackStackImmediate() && (!(page instanceof BaseFragment) || !((BaseFragment) page).onBackPressed())) {
            finish();
        }
    }

    static final String TAB_HOME = "home";
    static final String TAB_BOOKMARKS = "bookmarks";
    static final String TAB_MESSAGES = "messages";
}
