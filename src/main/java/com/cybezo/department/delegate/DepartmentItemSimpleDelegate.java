/*
 * Turns each Department item into a ContactItemHolderV2 row inflated from contact_item. The
 * department is bound into the holder, and a click on the row goes to onItemClick. That hook does
 * nothing unless a subclass overrides it.
 */
package com.cybezo.department.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;

import java.util.List;

/**
 * A sub-department row of a department list: its name and head count; a tap goes to onItemClick.
 */
public class DepartmentItemSimpleDelegate extends ListAdapterDelegate<Department> {
    private final Context context;

    public DepartmentItemSimpleDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getDataClass() {
        // The Department class this delegate returns for its items.
        return Department.class;
    }

    /**
     * Empty hook for subclasses; v is the clicked row.
     */
    public void onItemClick(View v, Department department, int pos) {
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false));
    }

    @Override
    protected void onBindItem(final Department department, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((ContactItemHolderV2) holder).bindDepartment(department, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is captured when the row is bound, so it can be out of date if items move
                // without a rebind.
                onItemClick(v, department, pos);
            }
        });
    }
}
