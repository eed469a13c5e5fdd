package com.cybezo.common;

import com.cybezo.sort.Sort;

/**
 * A menu row with a check mark. A sortable row (a sort key) also shows its order, and a tap on it
 * goes to the menu's listener, which sets the new check and order; the other checkable rows of a
 * menu are one single choice.
 */
public class CheckableMenuItemBean extends MenuItemBean {
    public boolean checked;
    public boolean sortable;
    public Sort.Order order;

    public CheckableMenuItemBean(String text) {
        super(text);
    }

    public CheckableMenuItemBean setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public CheckableMenuItemBean setSortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public boolean isSortable() {
        return sortable;
    }

    public CheckableMenuItemBean setOrder(Sort.Order order) {
        this.order = order;
        return this;
    }

    @Override
    public CheckableMenuItemBean setGravity(int gravity) {
        super.setGravity(gravity);
        return this;
    }
}
