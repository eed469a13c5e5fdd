package com.cybezo.framework.dataObtainer;

/**
 * One page of a paged list and the total count of items in the whole list.
 */
public class PageResultInfo<T> {
    public final T data;
    public final long totalCount;

    public PageResultInfo() {
        this(null, 0);
    }

    public PageResultInfo(T data, long totalCount) {
        this.data = data;
        this.totalCount = totalCount;
    }
}
