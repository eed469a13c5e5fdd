/*
 * Lets the user pick collaborators to mention in a comment on the item passed under "item". A
 * single SelectManager serves the colleague, department and group lists as well as search, so
 * moving to the department or group list clears the selection. Each change refreshes the current
 * page's action layout, and the confirmed picks go back under "selected_list".
 */
package com.cybezo.contacts.addcontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.contacts.addcontact.colleague.AtColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.department.AtDepartmentSelectListFragmentV2;
import com.cybezo.contacts.addcontact.group.AtGroupSelectListFragmentV2;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentAtSelectActivity extends BaseActivity implements IColleagueSelectManageView, SelectManageInterface, IColleagueSearchManageView {
    private SelectManager selectManager;
    /**
     * Its typed id scopes the lists and its id scopes the search. It is dereferenced on first
     * creation, so the launching intent must carry it.
     */
    private BaseItem item;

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
        item = (BaseItem) getIntent().getSerializableExtra("item");
        selectManager = new SelectManager();
        // Only a fragment in the container that reports an action layout is refreshed, which keeps
        // pages without one from being touched.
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
        // On recreation the FragmentManager restores the page itself, so only the selection is put
        // back.
        if (savedInstanceState == null) {
            Fragment fragment = new AtColleagueSelectListFragment();
            fragment.setArguments(AtColleagueSelectListFragment.createArguments(R.string.choose_collaber, R.string.all_collaber, item.getItemTypedId()));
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
        // The shared manager is cleared, so colleague picks are lost on this page and are not
        // restored when going back.
        selectManager.setSelectedItems((List) null);
        Fragment fragment = new AtDepartmentSelectListFragmentV2();
        fragment.setArguments(AtDepartmentSelectListFragmentV2.createArguments(item.getItemTypedId()));
        // The list replaces the container and is put on the back stack, so back returns to the
        // previous list.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void showGroupSelect() {
        selectManager.setSelectedItems((List) null);
        Fragment fragment = new AtGroupSelectListFragmentV2();
        fragment.setArguments(AtGroupSelectListFragmentV2.createArguments(item.getItemTypedId()));
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onSelectConfirmed() {
        // Only what the shared manager holds now is returned.
        finishWithResult(selectManager.getSelectedItems(true));
    }

    private void finishWithResult(List<Serializable> choose) {
        // An empty pick reports RESULT_CANCELED with no data.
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
        // The search is limited to the item's collaborators through its id.
        arguments.putSerializable("ContactType", ContactSearchParams.buildByType(contactType).setSelectable(true).setFileId(item.id).setSearchHintText(getString(R.string.search_collab_memeber)));
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold, R.anim.anim_activity_hold, R.anim.slide_bottom_out)
                .replace(R.id.container, new ContactSearchTabFragment().withArguments(arguments)).addToBackStack(null).commit();
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
