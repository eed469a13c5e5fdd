/*
 * Hosts a CompanyColleagueFragment in a single container layout and, as the search-manage view its
 * fragments call back into, opens a non-selectable contact search for the requested contact type.
 */
package com.cybezo.department.organization;

import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.departmentlist.CompanyColleagueFragment;
import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactType;

public class ContactDepartmentListActivityV2 extends BaseActivity implements IColleagueSearchManageView {

    @Override
    public void showContactSearch(ContactType contactType) {
        CybezoRedirector.gotoContactSearch(this, ContactSearchParams.buildByType(contactType).setSelectable(false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Only add on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            CompanyColleagueFragment fragment = new CompanyColleagueFragment();
            // The activity's intent extras become the fragment's arguments unchanged.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
