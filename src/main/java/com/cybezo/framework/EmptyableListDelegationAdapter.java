package com.cybezo.framework;

import adapterdelegates.adapter.ListDelegationAdapter;

/**
 * A delegation adapter that tells a PageContainer whether it has anything to show. Adapters whose
 * lists hold rows that are not data (a title, a search row ...) override isEmpty.
 */
public class EmptyableListDelegationAdapter<T> extends ListDelegationAdapter<T> {

    public boolean isEmpty() {
        return getItemCount() == 0;
    }
}
