/*
 * Turns each Contact item into a ContactItemHolderV2 row inflated from contact_item. For each
 * contact it works out two flags by id: whether the contact is mine, and whether it is the
 * director given to setDirector. Both are passed to the holder. The selectable flag fixed at
 * construction chooses between the bind with check box and actions and the plain labelled bind.
 * onItemClick and onItemCheckedChanged are empty hooks, and isItemSelected (false) and
 * isItemSelectable (true) are defaults, all for subclasses to override.
 */
package com.cybezo.department.delegate;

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
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;

import java.util.List;

/**
 * A member row of a department list, the director labelled. With selectable, the row ticks its
 * check box (onItemCheckedChanged) and a tap on the avatar goes to onItemClick; without, a tap on
 * the row does.
 */
public class DepartmentMemberItemDelegate extends ListAdapterDelegate<Contact> {
    private final Context context;
    private final UserInfo mine;
    private final boolean selectable;
    /**
     * Null until setDirector is called; until then no contact is labelled.
     */
    private User director;

    public DepartmentMemberItemDelegate(Context context, UserInfo mine, boolean selectable) {
        this.context = context;
        this.mine = mine;
        this.selectable = selectable;
    }

    @Override
    protected Class getDataClass() {
        return Contact.class;
    }

    public void setDirector(User director) {
        this.director = director;
    }

    /** Whether the contact gets the director's label. */
    public boolean isMember(Contact contact) {
        // With no director this is false for every contact; otherwise the ids must be equal.
        return director != null && director.getId() == contact.getId();
    }

    public void onItemClick(View v, Contact contact, int pos) {
    }

    public void onItemCheckedChanged(View v, Contact contact, int pos, boolean checked) {
    }

    /**
     * By default no row starts checked.
     */
    protected boolean isItemSelected(Contact contact) {
        return false;
    }

    protected boolean isItemSelectable(Contact contact) {
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false));
    }

    @Override
    protected void onBindItem(final Contact contact, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ContactItemHolderV2 itemHolder = (ContactItemHolderV2) holder;
        // A null mine marks no row as the current user.
        boolean currentUser = mine != null && mine.getId() == contact.getId();
        // Shared by both modes; it is passed to the holder in selectable mode and set on the whole
        // row otherwise.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, contact, pos);
            }
        };
        if (selectable) {
            // The check state and whether it may change come from the two overridable methods, so
            // a subclass keeps the selection.
            itemHolder.bindContactWithLabelAndActions(contact, currentUser, isMember(contact), null, isItemSelected(contact), isItemSelectable(contact),
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // pos is the bind-time position, as in the click listener.
                            onItemCheckedChanged(buttonView, contact, pos, isChecked);
                        }
                    }, click);
        } else {
            itemHolder.bindContactWithLabel(contact, currentUser, isMember(contact), null);
            // Only in this mode does the whole row take the click.
            itemHolder.itemView.setOnClickListener(click);
        }
    }
}
