/*
 * Shows a guest's card from the "contact" argument alone. It reuses ContactDetailFragmentV2's
 * layout and bindContact, then sets the tag line to the guest label. No request is made.
 */
package com.cybezo.contacts.detail.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.Contact;

/**
 * The card of a guest: what the argument "contact" holds, nothing is loaded.
 */
public class GuestDetailFragment extends BaseFragment {
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_detail, null);
        ContactDetailFragmentV2.bindContact(view, (Contact) getArguments().getSerializable("contact"));
        ((TextView) view.findViewById(R.id.tag)).setText(R.string.guest_user);
        return view;
    }
}
