package com.cybezo.model;

import com.cybezo.model.collection.Collection;

import java.util.List;

/**
 * One page of processes together with page_count and the success flag.
 */
public class DataTypes$CollectionListResponse {
    public boolean success;
    public int page_count;
    public List<Collection> processes;
}
