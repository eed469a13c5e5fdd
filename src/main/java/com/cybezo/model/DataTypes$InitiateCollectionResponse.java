package com.cybezo.model;

import com.cybezo.model.collection.Collection;

/**
 * The newly initiated process and the success flag.
 */
public class DataTypes$InitiateCollectionResponse {
    public boolean success;
    public Collection process;
}
