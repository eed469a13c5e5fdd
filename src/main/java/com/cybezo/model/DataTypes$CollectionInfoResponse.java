package com.cybezo.model;

import com.cybezo.model.collection.Collection;

/**
 * A single process plus the request's success flag.
 */
public class DataTypes$CollectionInfoResponse {
    public boolean success;

    public Collection process;
}
