package com.cybezo.department.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;

import java.util.Collections;
import java.util.List;

/**
 * The row of a department whose space can be opened, in the space of its parent department. A tap
 * goes to the item click listener and to the click callback.
 */
public class DepartmentSpaceItemDelegate extends ListAdapterDelegate<Department> {
    private final Context context;
    private SpaceItemClickCallback clickCallback;
    private Department parentDepartment;
    private OnSwipeMenuClickListener<Department> swipeMenuClickListener;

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
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.department_space_item, parent, false)) {
        };
        return swipeMenuClickListener != null ? new SwipeViewHolder(context, parent, holder) : holder;
    }

    @Override
    protected void onBindItem(final Department item, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((TextView) holder.itemView.findViewById(R.id.department_name)).setText(item.getName());
        if (holder instanceof SwipeViewHolder) {
            ((SwipeViewHolder) holder).setMenuItems(Collections.singletonList(new MenuItemBean(context.getString(item.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use))
                    .setTextColor(ContextCompat.getColor(context, R.color.white)).setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use))));
            ((SwipeViewHolder) holder).setOnMenuClickListener(item, swipeMenuClickListener);
        }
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

    /**
     * With a listener the rows swipe open on a button that marks the department frequently used, or
     * unmarks it.
     */
    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<Department> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }
}
