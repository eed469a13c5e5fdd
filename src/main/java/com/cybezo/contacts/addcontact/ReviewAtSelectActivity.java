/*
 * Lets the user pick reviewers to mention for the review whose id arrives as "review_id". One
 * SelectManager backs the colleague list and the contact search. Each selection change refreshes
 * the action layout of the fragment in the container. The department and group requests do nothing
 * here, and the confirmed picks go back under "selected_list".
 */
package com.cybezo.contacts.addcontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.contacts.addcontact.colleague.AtColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.mingyuan.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewAtSelectActivity extends BaseActivity implements IColleagueSelectManageView, SelectManageInterface, IColleagueSearchManageView {
    private SelectManager selectManager;
    /**
     * If the extra is missing this is 0, and that 0 is still passed to the list and to the search.
     */
    private long reviewId;

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public void resetSubSelection() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        reviewId = getIntent().getLongExtra("review_id", 0);
        selectManager = new SelectManager();
        // Only a fragment in the container that has an action layout is refreshed on each change.
        selectManager.setSelectChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null && fragment instanceof BaseFragment &&
                        ((BaseFragment) fragment).hasActionLayout()) {
                    ((BaseFragment) fragment).initActionLayout(((BaseFragment) fragment).getActionLayoutManager());
                }
            }
        });
        // The first launch shows the reviewer list. After recreation the FragmentManager restores
        // it, and only the selection is reloaded.
        if (savedInstanceState == null) {
            Fragment fragment = new AtColleagueSelectListFragment();
            fragment.setArguments(AtColleagueSelectListFragment.createArguments(R.string.choose_reviewer, R.string.all_reviewer, reviewId));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            selectManager.setSelectedItems((List) savedInstanceState.getSerializable("selected"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selected", new ArrayList(selectManager.getSelectedItems(false)));
    }

    @Override
    public void showDepartmentSelect() {
    }

    @Override
    public void showGroupSelect() {
    }

    @Override
    public void onSelectConfirmed() {
        // An empty selection gives RESULT_CANCELED; otherwise the list is returned as an
        // ArrayList.
        finishWithResult(selectManager.getSelectedItems(true));
    }

    private void finishWithResult(List<Serializable> choose) {
        if (!choose.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("selected_list", new ArrayList(choose));
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void showContactSearch(ContactType contactType) {
        Bundle arguments = new Bundle();
        // The search is limited to the review's members through reviewId. It replaces the list on
        // the back stack, so back returns to it.
        arguments.putSerializable("ContactType", ContactSearchParams.buildByType(contactType).setSelectable(true).setReviewId(reviewId).setSearchHintText(getString(R.string.search_review_memeber)));
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold, R.anim.anim_activity_hold, R.anim.slide_bottom_out)
                .replace(R.id.container, new ContactSearchTabFragment().withArguments(arguments)).addToBackStack(null).commit();

    }
}
