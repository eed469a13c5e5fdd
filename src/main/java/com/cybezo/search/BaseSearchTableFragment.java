/*
 * Hosts search pages as tabs in its child fragment manager and sends the search box's text to the
 * page now shown. Subclasses add tabs in initTabs, which runs in onCreateView before the tab
 * listener is attached, so a tab selected there starts no search. The manager is bound to the
 * child fragments later, in onViewReady. A tab change and a keyboard action make any search page
 * search, while a text change reaches only a page that searches as typed. The keyword argument is
 * searched once the first page has its view.
 */
package com.cybezo.search;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabManageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.search.common.SearchBaseFragment;

/**
 * A search box over tabs of search pages (ISearchPageInterface): the page of the selected tab
 * searches the text when the user presses search, or as they type when it searches instantly, and
 * a page whose tab is selected searches the text already typed. An argument "keywords" is searched
 * at once. Cancel goes back.
 */
public abstract class BaseSearchTableFragment extends BaseFragment implements TabManageInterface {
    private TabLayoutManager tabLayoutManager;
    private TabLayout tabLayout;
    private EditText input;

    /**
     * The tags of the file search's tabs.
     */
    public enum TAG {
        thisFolder("this_folder"), allFolder("all_folder");

        private final String value;

        TAG(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    protected abstract void initTabs();

    /**
     * The hint falls back to the title, which is empty unless a subclass supplies one.
     */
    protected String getSearchHint() {
        return getTitle();
    }

    protected String getTitle() {
        return "";
    }

    /**
     * Returning false keeps the action bar title empty even when getTitle has one.
     */
    public boolean shouldShowTitle() {
        return true;
    }

    /**
     * Selecting right after adding makes this the tab first shown. Called from initTabs, this runs
     * before the tab listener exists and so searches nothing.
     */
    protected void addTab(String title, String tag, Class<?> pageClass, Bundle args, boolean selected) {
        tabLayoutManager.addTab(title, tag, pageClass, args);
        if (selected) {
            tabLayoutManager.selectTab(tag);
        }
    }

    protected void setTabsVisible(boolean visible) {
        tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_table, null);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayoutManager = new TabLayoutManager(getActivity(), tabLayout, R.id.search_container);
        initTabs();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // After the tab's page is shown.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        search(false);
                    }
                }, 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        input = (EditText) view.findViewById(R.id.search_input);
        input.setHint(getSearchHint());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including one that empties the box, reaches only pages that search
                // as the user types.
                search(true);
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only the search key, submits the text; returning true
                // marks the action as handled.
                search(false);
                return true;
            }
        });
        view.findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel takes the activity's own back path rather than just closing this
                // fragment.
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        super.onViewReady(isVisibleToUser, savedInstanceState);
        // Binds the tab manager to this fragment's child fragments, which getCurrentFragment needs
        // before search can find a page.
        tabLayoutManager.setup(getChildFragmentManager());
        final String keywords = getArguments() != null ? getArguments().getString("keywords") : null;
        // Only on first creation, so a recreated screen does not search the argument again.
        if (savedInstanceState == null && keywords != null) {
            // Once the tab's page has its view.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    input.setText(keywords);
                    search(false);
                }
            }, 0);
        }
    }

    /**
     * The selected tab's page searches the text; typed: only a page that searches as the user types.
     */
    private void search(boolean typed) {
        // Null, or a page of another kind, searches nothing.
        Fragment page = tabLayoutManager.getCurrentFragment();
        // Example: an instant page gets "  ab " as "ab" on each edit. An ISearchPageInterface page
        // that is not a SearchBaseFragment searches only on a keyboard action or a tab change.
        if (page instanceof ISearchPageInterface && (!typed || page instanceof SearchBaseFragment && ((SearchBaseFragment) page).searchesAsTyped())) {
            ((ISearchPageInterface) page).doSearch(input.getText().toString().trim());
        }
    }

    @Override
    public void initActionLayout(ActionLayoutManager actionLayoutManager) {
        // The right buttons are cleared so none left by another screen show over the search.
        actionLayoutManager.setTitle(shouldShowTitle() ? getTitle() : "");
        actionLayoutManager.setBackEnabled(true);
        actionLayoutManager.clearRightButton();
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }
}
