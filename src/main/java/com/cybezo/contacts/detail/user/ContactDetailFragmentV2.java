/*
 * Shows a colleague's card in two steps: first from the "contact" argument at once, then again
 * from the server's detail. onCreateView fills the card, tells the listener that loading has
 * begun, and queues the detail request for the contact's id and folder. The network callbacks hop
 * to the UI thread. There showLoaded refills the card and hands the contact to the listener: the
 * fetched ContactDetail on success, or the argument's contact after the error is handled.
 * bindContact is static, so GuestDetailFragment can fill the same layout.
 */
package com.cybezo.contacts.detail.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.contacts.holder.UserItemHolderTools;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.ContactDetail;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.UserApi;
import com.cybezo.network.scene.NetEngine;

/**
 * A colleague's card, loaded from the server (/user/detail) for the argument "contact", in the
 * folder "FolderID" (-1: none). The listener hears when loading starts and when the contact is
 * there; after an error the card shows what the argument held.
 */
public class ContactDetailFragmentV2 extends BaseFragment {
    public interface DataLoadedListener {
        void onDataLoaded(Contact contact);

        void onLoadingStateChanged(boolean isLoaded);
    }

    private DataLoadedListener dataLoadedListener;
    private ContactDetail userDetail;
    private View contentView;

    /**
     * Set this before the view is created, or onLoadingStateChanged(false) from onCreateView is
     * missed.
     */
    public void setDataLoadedListener(DataLoadedListener dataLoadedListener) {
        this.dataLoadedListener = dataLoadedListener;
    }

    public ContactDetail getUserDetail() {
        return userDetail;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_contact_detail, null);
        final Contact contact = (Contact) getArguments().getSerializable("contact");
        // FolderID is read as a Long; when it is absent, the request gets -1.
        Long folderId = (Long) getArguments().getSerializable("FolderID");
        // Filled from the argument first, so the card shows data while the request runs.
        bindContact(contentView, contact);
        if (dataLoadedListener != null) {
            dataLoadedListener.onLoadingStateChanged(false);
        }
        NetEngine.getInstance().request(UserApi.getUserDetail(contact.getId(), folderId == null ? -1 : folderId))
                .enqueue(new NetEngine.RestCallback2<DataTypes.UserDetailBundle>(this) {
                    @Override
                    public void onSuccess(final DataTypes.UserDetailBundle result) {
                        // The view is touched only on the UI thread, so both outcomes are posted
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a success sets userDetail; after a failure getUserDetail
                                // still returns null.
                                userDetail = result.user;
                                showLoaded(userDetail);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final NetworkException exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleException(exception);
                                showLoaded(contact);
                            }
                        });
                    }
                });
        return contentView;
    }

    private void showLoaded(Contact contact) {
        // The reply may come after the page closed; then neither the views nor the listener are
        // touched.
        if (isPageClosed()) {
            return;
        }
        bindContact(contentView, contact);
        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded(contact);
        }
    }

    /**
     * Fills a card: avatar, name, phone (when public), email and company.
     */
    static void bindContact(View view, Contact contact) {
        UserItemHolderTools.bindUserIcon((ImageView) view.findViewById(R.id.image), (TextView) view.findViewById(R.id.image_text), contact);
        ((TextView) view.findViewById(R.id.name)).setText(contact.getName());
        // A hidden phone still gets the not-public text, so the phone line stays visible.
        String phone = contact.is_phone_public() ? contact.getPhone() : view.getContext().getString(R.string.phone_not_public);
        setLine((TextView) view.findViewById(R.id.detail_phone), R.string.contact_phone, phone);
        setLine((TextView) view.findViewById(R.id.detail_email), R.string.contact_email, contact.getEmail());
        setLine((TextView) view.findViewById(R.id.detail_company), R.string.contact_company, contact.getCompany_name());
    }

    private static void setLine(TextView line, int labelRes, String value) {
        // A null or empty value hides the line, so missing email or company leaves no empty label.
        line.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        line.setText(line.getContext().getString(labelRes) + ": " + value);
    }
}
