package com.cybezo.model;

import com.cybezo.model.item.SearchItem;
import com.cybezo.model.searchItem.ISearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataTypes$SearchResultBundle implements ISearchResult<SearchItem>, Serializable {
    public ArrayList<SearchItem> items;

    public String sort_by;
    public String sort_direction;

    public int page_number;
    public int page_count;

    public int num_found;
    public int limit;
    public int offset;
    public String keywords;

    @Override
    public List<SearchItem> getData() {
        return items;
    }

    @Override
    public int pageNumber() {
        return page_number;
    }

    @Override
    public int pageCount() {
        return page_count;
    }

    /**
     * Null items and an empty list both count as empty. getData() can still return null.
     */
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    @Override
    public String keywords() {
        return keywords;
    }
}
