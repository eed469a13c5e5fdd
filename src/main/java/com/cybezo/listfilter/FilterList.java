package com.cybezo.listfilter;

import java.util.Iterator;
import java.util.List;

/**
 * Looks up and filters lists by an IObjectFilter.
 */
public class FilterList {

    /** The first object the filter accepts; null when there is none. */
    public static <T> T findFirst(List<? extends T> list, IObjectFilter<T> filter) {
        for (T object : list) {
            if (filter.accept(object)) {
                return object;
            }
        }
        return null;
    }

    /** Keeps in the list only what the filter accepts, and returns the same list. */
    public static <T, L extends List<T>> L filter(L list, IObjectFilter<T> filter) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (!filter.accept(iterator.next())) {
                iterator.remove();
            }
        }
        return list;
    }
}
