package com.cybezo.framework;

import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.adapter.ListDelegationAdapter;

/**
 * A delegation adapter that tells a PageContainer whether it has anything to show. Adapters whose
 * lists hold rows that are not data (a title, a search row ...) override isEmpty.
 */
public class EmptyableListDelegationAdapter<T> extends ListDelegationAdapter<T> {

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The delegate of a view type, which is the place of the delegate in the order they were added;
     * null for none.
     */
    public ListAdapterDelegate getDelegateForType(int viewType) {
        return (ListAdapterDelegate) delegatesManager.getDelegateForType(viewType);
    }
}
