/*
 * Searches the collaborators of one folder on the server. onCreate reads the folder and the
 * current user's collaborator entry from the arguments. doSearch hands each keyword to the core
 * built in createSearchCore, which runs the network query and switches the loading and empty views
 * around it. Results are shown through a collaborator row delegate whose inside and outside member
 * menu entries open the member screens for the folder.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.MenuItemBean;
import com.cybezo.folderlist.adapters.CollaberAdapterDelegate;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;

public class FolderCollaberSearchFragment extends SearchBaseFragment implements ISearchPageInterface {
    Collaber currentCollaber;
    BaseItem item;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments that FolderCollaberSearchTabFragment forwards in
        // initTabs.
        this.item = (BaseItem) getArguments().getSerializable("ItemInfo");
        this.currentCollaber = (Collaber) getArguments().getSerializable("collaber_current");
    }

    protected boolean supportLocalSearch() {
        // With local search turned off, every keyword goes to the server through requestSearch.
        return false;
    }

    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            // Each call returns the whole server result for the keyword. The page is not sent
            // with the request.
            protected ISearchResult requestSearch(String keyword, int page) throws NetworkException {
                // execute() runs the request synchronously, and a NetworkException is passed on to
                // the search core.
                FolderCollaber folderCollaber = NetEngine.getInstance().request(FileFolderApi.getFolderCollabers(FolderCollaberSearchFragment.this.item.id, keyword)).execute();
                return new SimpleSearchResult<>(keyword, folderCollaber.collab_users_info);
            }

            protected void onSearchStarted(boolean isLocalSearch, boolean isOverLimit) {
                // Local and over-limit searches skip the loading state; only a server request
                // shows it.
                if (isLocalSearch || isOverLimit) {
                    return;
                }
                FolderCollaberSearchFragment.this.setIsLoading(true);
            }

            protected void onSearchCompleted(String key, int nextPage, int hasMore) {
                // After every search the empty view follows the adapter's data count, and loading
                // ends either way.
                if (getSearchAdapter().getDataCount() == 0) {
                    FolderCollaberSearchFragment.this.showEmptyView(true);
                } else {
                    FolderCollaberSearchFragment.this.showEmptyView(false);
                }
                FolderCollaberSearchFragment.this.setIsLoading(false);
            }
        };
    }

    public void doSearch(String result) {
        this.searchCore.search(result);
    }

    protected void setupItemDelegates(BaseSearchableAdapter adapter) {
        adapter.addDelegate(new CollaberAdapterDelegate(getContext()) {
            public boolean onMenuItemClick(MenuItemBean menuItemBean, View anchorView, Object object) {
                // Matches menu text the same way as the collaborator list page, but passes the
                // current user's collaborator entry instead of the whole list; other entries
                // return false.
                if (FolderCollaberSearchFragment.this.getString(R.string.insidemember).equals(menuItemBean.text)) {
                    CybezoRedirector.gotoInsideMember(FolderCollaberSearchFragment.this, FolderCollaberSearchFragment.this.item, FolderCollaberSearchFragment.this.currentCollaber);
                } else if (!FolderCollaberSearchFragment.this.getString(R.string.outside_member).equals(menuItemBean.text)) {
                    return false;
                } else {
                    CybezoRedirector.gotoOutsideMember(FolderCollaberSearchFragment.this, FolderCollaberSearchFragment.this.item, FolderCollaberSearchFragment.this.currentCollaber);
                }
                return true;
            }
        });
    }
}
