/*
 * Searches the members of the department passed as the "department" argument. Search runs as the
 * user types, through a search core that sends one member-search request per keyword and keeps no
 * cache. Results render with a member delegate given the signed-in user and the department's
 * director.
 */
package com.cybezo.department.space;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.department.delegate.DepartmentMemberItemDelegate;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;
import com.cybezo.utils.SettingProvider;

import java.util.List;

public class DepartmentMemberSearchFragment extends SearchBaseFragment implements ISearchPageInterface{

    Department department;

    @Override
    protected BaseSearchCore createSearchCore() {
        return  new BaseSearchCore() {
            @Override
            protected ISearchResult requestSearch(String keywords, int page) throws NetworkException {
                // The page argument is ignored, so one request returns every match. The department
                // must have been set in onCreate.
                return new SimpleSearchResult<>(keywords, NetEngine.getInstance().request(DepartmentApi.searchMembers(department.getId(), keywords)).execute().users);
            }

            @Override
            public List<BaseItem> loadCache() {
                // No cache, so nothing is shown before the first search.
                return null;
            }
        };
    }

    @Override
    protected void setupItemDelegates(BaseSearchableAdapter baseSearchableAdapter) {
        Context context = getContext();
        DepartmentMemberItemDelegate delegate = new DepartmentMemberItemDelegate(context, SettingProvider.getUserInfo(context), false) {
            @Override
            public boolean isMember(Contact contact) {
                // Only the department's director counts as a member here.
                return department.getDirector() != null && department.getDirector().getId() == contact.getId();
            }
        };
        // The delegate also receives the director directly, which may be null.
        delegate.setDirector(department.getDirector());
        baseSearchableAdapter.addDelegate(delegate);
    }

    @Override
    public void doSearch(String keyword) {
        searchCore.search(keyword);
    }

    @Override
    protected boolean isInstantSearch() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if the fragment has no arguments; a bundle without
        // "department" leaves the field null and fails later on first use.
        department = (Department) getArguments().getSerializable("department");
    }

}
