package com.cybezo.department.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;

import java.util.List;

/**
 * The row of a department whose space can be opened, in the space of its parent department. A tap
 * goes to the item click listener and to the click callback.
 */
public class DepartmentSpaceItemDelegate extends ListAdapterDelegate<Department> {
    private final Context context;
    private SpaceItemClickCallback clickCallback;
    private Department parentDepartment;

    /**
     * A department's row was tapped in the space of parentDepartment.
     */
    public interface SpaceItemClickCallback {
        void onSpaceClick(Department department, Department parentDepartment);
    }

    public DepartmentSpaceItemDelegate(Context context) {
        this.context = context;
    }

    public void setClickCallback(SpaceItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * The department whose space lists the rows.
     */
    public void setParentDepartment(Department parentDepartment) {
        this.parentDepartment = parentDepartment;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.department_space_item, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(final Department item, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((TextView) holder.itemView.findViewById(R.id.department_name)).setText(item.getName());
        if (clickCallback != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemClickListener() != null) {
                        getItemClickListener().onItemClick(v, item, pos);
                    }
                    clickCallback.onSpaceClick(item, parentDepartment);
                }
            });
        }
    }
}
