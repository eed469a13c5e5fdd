/*
 * Binds Department items to the contact row layout and holder, always with a check box. The holder
 * gets the tick and tickable state from the overridable hooks on each bind. Check-box changes go
 * to onSelectChanged, and no tap action is attached to the row.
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
import com.cybezo.model.department.Department;

import java.util.List;

/**
 * A department row of a picker: a tap ticks it, the tick goes to onSelectChanged.
 */
public class DepartmentItemDelegate extends ListAdapterDelegate<Department> {
    protected final Context context;

    public DepartmentItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getDataClass() {
        return Department.class;
    }

    /**
     * No-op hooks by default: nothing is ticked, everything can be ticked and changes are ignored;
     * the picker pages override all three.
     */
    public void onSelectChanged(View view, Department item, int position, boolean isSelected) {
    }

    protected boolean isItemSelected(Department item) {
        return false;
    }

    protected boolean isItemSelectable(Department item) {
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false));
    }

    /**
     * Uses the same holder type as contact rows; the null last argument leaves the row without a
     * separate tap action.
     */
    @Override
    protected void onBindItem(final Department item, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((ContactItemHolderV2) holder).bindDepartmentWithActions(item, null, isItemSelected(item), isItemSelectable(item),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // pos is the adapter position at bind time, held by this listener until
                        // the row is bound again.
                        onSelectChanged(buttonView, item, pos, isChecked);
                    }
                }, null);
    }
}
