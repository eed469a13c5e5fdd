package com.cybezo.model;

import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;

import java.util.List;

/**
 * The edited process, along with the actors the edit added and removed.
 */
public class DataTypes$EditCollectionResponse {

    public Collection process;
    public List<CollectionActor> add_actors;
    public List<CollectionActor> delete_actors;
    public boolean success;
}
