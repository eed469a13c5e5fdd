package com.cybezo.sort;

import java.util.Comparator;

/**
 * A sort of list items by a type (name, time or size) in an order. By itself it orders items by
 * getIndex; subclasses that sort by name, time or size compare with the hooks below.
 */
public class Sort<T> {

    public enum Type {
        name, time, size
    }

    public enum Order {
        asc, desc
    }

    public Type type;
    public Order order;

    public Sort() {
    }

    public Sort(Type type, Order order) {
        this.type = type;
        this.order = order;
    }

    /**
     * The item's sort key when none of the hooks is used.
     */
    public long getIndex(T data) {
        return 0;
    }

    protected String getName(Object item) {
        return null;
    }

    protected long getTime(Object item) {
        return 0;
    }

    protected long getSize(Object item) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected int compare(Object lItem, Object rItem) {
        return ordered(Long.compare(getIndex((T) lItem), getIndex((T) rItem)), order);
    }

    /**
     * Names compare ignoring case; a null name counts as "".
     */
    protected int compareName(Object lItem, Object rItem, Order order) {
        String lName = getName(lItem);
        String rName = getName(rItem);
        return ordered((lName == null ? "" : lName).compareToIgnoreCase(rName == null ? "" : rName), order);
    }

    protected int compareTime(Object lItem, Object rItem, Order order) {
        return ordered(Long.compare(getTime(lItem), getTime(rItem)), order);
    }

    protected int compareSize(Object lItem, Object rItem, Order order) {
        return ordered(Long.compare(getSize(lItem), getSize(rItem)), order);
    }

    /**
     * asc keeps the natural result; desc, and no order, reverse it.
     */
    private static int ordered(int result, Order order) {
        return Order.asc.equals(order) ? result : -result;
    }

    public Comparator<T> getComparator() {
        return new Comparator<T>() {
            @Override
            public int compare(T lItem, T rItem) {
                return Sort.this.compare(lItem, rItem);
            }
        };
    }
}
