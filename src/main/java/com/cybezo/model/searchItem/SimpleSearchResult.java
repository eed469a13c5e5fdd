package com.cybezo.model.searchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A result made from lists already at hand, joined in the order given. Without page numbers set it
 * is one whole page.
 */
public class SimpleSearchResult<T> implements ISearchResult<T> {
    private final String keywords;
    private final List<T> data = new ArrayList<>();
    private int pageNumber = 1;
    private int pageCount = 1;

    @SafeVarargs
    public SimpleSearchResult(String keywords, List<? extends T>... lists) {
        this.keywords = keywords;
        for (List<? extends T> list : lists) {
            if (list != null) {
                data.addAll(list);
            }
        }
    }

    @Override
    public List<T> getData() {
        return data;
    }

    @Override
    public int pageNumber() {
        return pageNumber;
    }

    @Override
    public int pageCount() {
        return pageCount;
    }

    @Override
    public String keywords() {
        return keywords;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
