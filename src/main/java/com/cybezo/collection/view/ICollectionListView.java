package com.cybezo.collection.view;

import com.cybezo.model.collection.Collection;

import java.util.List;

/**
 * The first load gets the overall total. Later loads get a page size.
 */
public interface ICollectionListView {
    void showCollections(int totalSize,List<Collection> collections);
    void showMoreCollections(int pageSize,List<Collection> collections);
}
