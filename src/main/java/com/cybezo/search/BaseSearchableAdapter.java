package com.cybezo.search;

import adapterdelegates.adapter.ListDelegationAdapter;

/**
 * The rows found by a search page, of whatever kinds its delegates show.
 */
public class BaseSearchableAdapter extends ListDelegationAdapter<Object> {

    public int getDataCount() {
        return getItems().size();
    }
}
