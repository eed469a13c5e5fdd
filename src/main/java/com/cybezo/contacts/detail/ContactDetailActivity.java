/*
 * Shows one contact's detail screen by reading a serialized Contact from the launching intent and
 * placing one of two fragments into the container: a guest fragment for guest contacts, or the
 * full detail fragment, which also gets the folder id and collection flag and reports back through
 * DataLoadedListener. Those callbacks switch between the page view and the container's loading
 * indicator. Guest contacts are marked loaded at once, since no listener is attached to that
 * fragment.
 */
package com.cybezo.contacts.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.cybezo.contacts.detail.user.ContactDetailFragmentV2;
import com.cybezo.contacts.detail.user.GuestDetailFragment;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.ContactDetail;
import com.cybezo.widget.view.PageContainer;

public class ContactDetailActivity extends BaseActivity implements ContactDetailFragmentV2.DataLoadedListener {
    PageContainer pageContainer;

    protected BaseFragment currentFragment;
    Contact contact;

    protected void initContentView() {
        setContentView(R.layout.main_contactlist);
    }

    /**
     * Returns null while the guest fragment is shown, because only the full detail fragment holds
     * a loaded ContactDetail.
     */
    protected ContactDetail getUserDetail() {
        if (currentFragment instanceof ContactDetailFragmentV2) {
            return ((ContactDetailFragmentV2) currentFragment).getUserDetail();
        }
        return null;
    }

    public Contact getContact() {
        return contact;
    }

    /**
     * Stays -1 when the intent has no FolderID extra; the value is passed to the fragment either
     * way.
     */
    protected long folderId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which look up views in the layout it sets.
        initContentView();

        pageContainer = (PageContainer) findViewById(R.id.pageContentContainer);
        findViewById(R.id.LinBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The intent must carry a "contact" extra; without it contact is null and isGuestUser
        // throws.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        if (contact.isGuestUser()) {
            currentFragment = new GuestDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            currentFragment.setArguments(bundle);
            // pageContainer is already assigned above, which this call needs.
            onDataLoaded(contact);
        } else {
            if (getIntent().hasExtra("FolderID")) {
                folderId = getIntent().getLongExtra("FolderID", -1);
            }
            ContactDetailFragmentV2 fragment = new ContactDetailFragmentV2();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            // folderId is boxed to a Long, so the fragment must read it back as Serializable, not
            // with getLong.
            bundle.putSerializable("FolderID", folderId);
            bundle.putBoolean("fromCollection", getIntent().getBooleanExtra("fromCollection", false));
            fragment.setArguments(bundle);
            fragment.setDataLoadedListener(this);
            currentFragment = fragment;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, currentFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDataLoaded(final Contact contact) {

        // Posted through runOnUiThread so the view changes happen on the UI thread whichever
        // thread calls this; when called from onCreate it runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View pageView = findViewById(R.id.page);
                if (pageView != null) {
                    pageView.setVisibility(View.VISIBLE);
                }
                pageContainer.setIsLoading(false);
                // Replaces the intent's contact with the one the fragment reports, so getContact
                // returns the loaded version.
                ContactDetailActivity.this.contact = contact;

            }
        });
    }

    @Override
    public void onLoadingStateChanged(boolean isLoaded) {
        // Hide the page and show the loading indicator until data arrives
        if (!isLoaded) {
            View pageView = findViewById(R.id.page);
            if (pageView != null) {
                pageView.setVisibility(View.GONE);
            }
            pageContainer.setIsLoading(true);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the action bar's up button the same as the back view.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
