/*
 * Builds the flat row list for a department's child departments and its files. The rows are an
 * optional search row, the first three departments unless expanded, an expand row when there are
 * more than three, a divider, and then the items. The setters only store data and rebuildList
 * turns it into rows, while addItem edits the rows in place.
 */
package com.cybezo.department.adapter;

import android.content.Context;

import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentChildrenAndFoldersAdapter extends EmptyableListDelegationAdapter<Serializable> {

    private Context context;

    private final List<Department> departments = new ArrayList<>();

    private final List<BaseItem> items = new ArrayList<>();
    private boolean searchHidden;


    public DepartmentChildrenAndFoldersAdapter(Context context) {
        this.context = context;
    }

    /**
     * Items form the tail of the row list, so the first item's row is the row count minus the item
     * count, e.g. 7 rows with 2 items gives 5. The new item goes there and also at the head of
     * items, which keeps both orders matched; a rebuildList must have run after the last setItems.
     */
    public void addItem(BaseItem item){
        List<Serializable> items = getItems();
        int firstFilePos = items.size() - this.items.size();
        items.add(firstFilePos, item);
        this.items.add(0, item);
        notifyItemInserted(firstFilePos);
    }

    private boolean expanded = false;

    public void setExpanded(boolean expanded){
        this.expanded = expanded;
        rebuildList();
    }

    public void setSearchHidden(boolean searchHidden) {
        this.searchHidden = searchHidden;
    }

    /**
     * Neither this setter nor setItems rebuilds the rows; call rebuildList afterwards.
     */
    public void setDepartments(List<Department> departments) {
        this.departments.clear();
        if (departments != null) this.departments.addAll(departments);
    }

    public void setItems(List<? extends Serializable> items) {
        this.items.clear();
        if (items != null) this.items.addAll((List<BaseItem>) items);
    }

    /**
     * Counts only departments and items, so the search, expand and divider rows never make the
     * list count as non-empty.
     */
    @Override
    public boolean isEmpty() {
        return departments.size() + items.size() <= 0;
    }

    public void rebuildList() {
        ArrayList<Serializable> serializables = new ArrayList<>();
        if (!searchHidden)
            serializables.add(new SearchElement(context.getString(R.string.search_files), R.drawable.vc_sort));

        // For example, 5 departments collapsed give search, 3 departments, Expand(false, 5), a
        // divider and then the items; expanded, all 5 departments come before the same expand row.
        int size = departments.size();
        if (size > 0) {
            if (expanded || size <= 3) {
                serializables.addAll(departments);
            } else {
                serializables.addAll(departments.subList(0, 3));
            }
            if (size > 3) {
                serializables.add(new ExpandElement(expanded, size));
            }
            serializables.add(new DividerElement());
        }
        serializables.addAll(items);
        super.setItems(serializables);
    }

}
