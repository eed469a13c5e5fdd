/*
 * A RecyclerView adapter that draws each Department node of TreeListViewAdapter as an indented row
 * with name, member count, expand arrow, spinner and check box. Selection, checkability and
 * loading state are not kept here: a subclass supplies them through three abstract methods, which
 * are queried each time a row is bound. Clicks are forwarded to three listeners set by the owner,
 * and each listener is null-checked before use, so an unset one simply drops its event.
 */
package com.cybezo.contacts.addcontact.department;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.treelist.view.TreeListViewAdapter;
import com.cybezo.widget.utils.ViewUtils;

public abstract class DepartmentTreeAdapter extends TreeListViewAdapter<Department> {
    ItemCheckedChangeListener<Department> checkedChangeListener;
    ItemClickListener<Department> itemClickListener;
    ItemClickListener<Department> arrowClickListener;
    private BaseActivity activity;

    DepartmentTreeAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setOnItemCheckedChangeListener(ItemCheckedChangeListener<Department> checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setOnItemClickListener(ItemClickListener<Department> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected abstract boolean isSelected(Department item);

    public void setOnArrowClickListener(ItemClickListener<Department> arrowClickListener) {
        this.arrowClickListener = arrowClickListener;
    }

    protected abstract boolean isCheckable(Department item);

    protected abstract boolean isLoading(Department item);

    /**
     * A null department is ignored; otherwise the expand state is left to TreeListViewAdapter.
     */
    void toggleDepartment(Department department) {
        if (department != null) {
            toggleNode(department);
        }
    }

    public void refreshDepartment(Department item) {
        // indexOf uses equals and returns -1 for a department not in the node list; the bounds
        // check then skips the notify.
        int index = getNodes().indexOf(item);
        if (index >= 0 && index < getItemCount()) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Department item = getNode(position);
        final DepartmentItemHolder dHolder = (DepartmentItemHolder) holder;
        // The listeners report the position that was captured when the row was bound.
        dHolder.bind(item, isExpanded(item), getLevel(item), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Departments not flagged as having child departments never reach the arrow
                // listener.
                if (item.has_children_departments() && arrowClickListener != null) {
                    arrowClickListener.onItemClick(v, item, position);
                }
            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item, position);
                }
            }
        }, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkedChangeListener != null) {
                    checkedChangeListener.onItemCheckedChanged(buttonView, item, position, isChecked);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.department_select_tree_item, parent, false);
        return new DepartmentItemHolder(view);
    }

    class DepartmentItemHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.info)
        private TextView info;
        @ViewBind(id = R.id.name)
        private TextView name;
        @ViewBind(id = R.id.icon)
        private ImageView arrowIcon;
        @ViewBind(id = R.id.progress)
        private View loading;
        @ViewBind(id = R.id.checkbox_area)
        private View checkBoxArea;
        @ViewBind(id = R.id.radioSelected)
        CheckBox checkBox;
        private Context context;
        private int itemOffset;

        public DepartmentItemHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            context = itemView.getContext();
            // Pixel indent for each tree level, read once per holder.
            itemOffset = context.getResources().getDimensionPixelOffset(R.dimen.goto_department_item_offset);
        }

        public void bind(Department department, boolean expanded, int paddingLeftSize, View.OnClickListener expandClickListener, View.OnClickListener nameClickListener, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
            name.setText(department.getName());
            name.setOnClickListener(nameClickListener);
            info.setText(context.getString(R.string.member_by_count_with_bracket, department.getUser_count()));
            boolean arrowVisible = department.has_children_departments();
            ViewUtils.setTintedImage(arrowIcon, expanded ? R.drawable.vector_arrow_expand_down : R.drawable.vector_arrow_expand_right, arrowVisible ? R.color.black : R.color.black_20);
            // The level scales the indent. For example, level 2 with an itemOffset of 24px gives
            // 48px of left padding.
            itemView.setPadding(itemOffset * paddingLeftSize, 0, 0, 0);
            // The whole row acts as the expand control only when there are child departments;
            // otherwise its click listener is removed.
            itemView.setOnClickListener(arrowVisible ? expandClickListener : null);
            // The old listener is cleared before setChecked, so restoring the state on a recycled
            // view does not fire the listener of the item it showed before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(DepartmentTreeAdapter.this.isSelected(department));
            boolean checkBoxVisible = DepartmentTreeAdapter.this.isCheckable(department);
            // A department that is not checkable gets a disabled check box, and its surrounding
            // area is made unclickable below.
            checkBox.setEnabled(checkBoxVisible);
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
            // 点击选框区域时切换选中状态
            checkBoxArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.toggle();
                }
            });
            checkBoxArea.setClickable(checkBoxVisible);
            // The spinner replaces the arrow while that department's children are loading.
            boolean loadingVisible = DepartmentTreeAdapter.this.isLoading(department);
            loading.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
            arrowIcon.setVisibility(loadingVisible ? View.GONE : View.VISIBLE);
        }
    }

}
