package com.cybezo.search;

/**
 * A page under a search table's tab: it searches what the user typed.
 */
public interface ISearchPageInterface {
    void doSearch(String keywords);
}
