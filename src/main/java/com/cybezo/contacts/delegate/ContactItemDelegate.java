/*
 * Binds Contact items to ContactItemHolderV2 rows in two modes, fixed at construction. The plain
 * mode shows the contact only. The selectable mode asks the overridable hooks whether the row is
 * ticked and whether it can be ticked. It passes check-box changes to onSelectChanged and avatar
 * taps to the item click listener. The row of the signed-in user is flagged to the holder in both
 * modes.
 */
package com.cybezo.contacts.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.Contact;
import com.cybezo.utils.SettingProvider;

import java.util.List;

/**
 * A contact row. With selectable, the row has a check box whose changes go to onSelectChanged, and
 * a tap on the avatar goes to the item click listener; without, a tap on the row does.
 */
public class ContactItemDelegate extends ListAdapterDelegate<Contact> {
    protected final Context context;
    /**
     * Fixed per delegate; it picks the bind path for every row.
     */
    private final boolean selectable;

    public ContactItemDelegate(Context context, boolean selectable) {
        this.context = context;
        this.selectable = selectable;
    }

    @Override
    protected Class getDataClass() {
        return Contact.class;
    }

    /**
     * No-op hooks by default: nothing is ticked, everything can be ticked and changes are ignored
     * until a subclass overrides them.
     */
    public void onSelectChanged(View view, Contact item, int position, boolean isSelected) {
    }

    protected boolean isContactSelected(Contact contact) {
        return false;
    }

    protected boolean isContactSelectable(Contact contact) {
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false));
    }

    @Override
    protected void onBindItem(final Contact item, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ContactItemHolderV2 contactHolder = (ContactItemHolderV2) holder;
        // Compares the signed-in user's id with the item's id to mark the user's own row.
        boolean currentUser = SettingProvider.getUserInfo(context).getId() == item.getId();
        // In plain mode no action listeners are passed, and neither selection hook is called.
        if (!selectable) {
            contactHolder.bindContact(item, currentUser, null);
            return;
        }
        // Selection state is read again on each bind, so a recycled holder shows the current state
        // rather than the previous row's.
        contactHolder.bindContactWithActions(item, null, isContactSelected(item), isContactSelectable(item), currentUser,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // pos is the adapter position at bind time, held by this listener until
                        // the row is bound again.
                        onSelectChanged(buttonView, item, pos, isChecked);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click listener is optional; without one the tap does nothing.
                        if (getItemClickListener() != null) {
                            getItemClickListener().onItemClick(v, item, pos);
                        }
                    }
                });
    }
}
