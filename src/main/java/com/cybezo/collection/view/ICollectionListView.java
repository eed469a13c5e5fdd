package com.cybezo.collection.view;

import com.cybezo.model.collection.Collection;

import java.util.List;

/**
 * Both the first load and later loads get the number of pages.
 */
public interface ICollectionListView {
    void showCollections(int pageCount,List<Collection> collections);
    void showMoreCollections(int pageCount,List<Collection> collections);
}
