package com.cybezo.model.searchItem;

import java.util.List;

/**
 * One page of search results with the keywords that produced it.
 */
public interface ISearchResult<T> {
    List<T> getData();

    int pageNumber();

    int pageCount();

    String keywords();
}
