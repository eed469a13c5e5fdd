package com.cybezo.model;

import com.cybezo.model.collection.CollectionItem;

import java.util.List;

/**
 * Items returned by an upload, with the success flag.
 */
public class DataTypes$CollectionUploadResponse {
    public boolean success;

    public List<CollectionItem> process_items;
}
