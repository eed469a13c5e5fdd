package com.cybezo.model.bookmark;

import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One frequently used thing of the user, as the server lists it: a file or folder (item), a
 * department or an external coactor, when it was marked, and whether the user may still open it.
 */
public class BookMarkItem implements IBookMarkBean, Serializable {
    public BookMarkType type;
    public long item_id;
    public String name;
    public long created_at;
    public boolean is_top;
    public boolean is_forbidden;
    public BaseItem item;
    public Department department;
    public DataTypes.ExternalCoactor external_coactor;

    public BaseItem getItem() {
        return item;
    }

    public void setItem(BaseItem item) {
        this.item = item;
    }

    public boolean isType(BookMarkType... types) {
        return Arrays.asList(types).contains(type);
    }

    public boolean isForbidden() {
        return is_forbidden;
    }

    public boolean isTop() {
        return is_top;
    }

    public long getCreated_at() {
        return created_at;
    }

    @Override
    public long getItemId() {
        return item_id;
    }

    @Override
    public void setMarked(boolean marked) {
        if (item != null) {
            item.setMarked(marked);
        }
    }

    @Override
    public BookMarkType getBookMarkType() {
        return type;
    }
}
