package com.cybezo.model;

import com.cybezo.model.collection.CollectionActor;

import java.util.List;

/**
 * Actors split into unfinished and finished lists, with the request's success flag.
 */
public class DataTypes$CollectionActorsResponse {
    public List<CollectionActor> process_actors_unfinished;
    public List<CollectionActor> process_actors_finished;
    public boolean success;
}
