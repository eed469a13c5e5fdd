package com.cybezo.model;

import com.cybezo.model.collection.CollectionActor;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.model.user.Contact;

import java.util.List;

public class DataTypes$ActorWithItems {
    private long id;
    private long process_id;
    private long actor_id;
    private int actor_type;
    private int source;
    private Contact actor;
    public List<CollectionItem> process_items;

    /**
     * Copies the identity fields into a new CollectionActor, always marked finished. process_items
     * is not carried over.
     */
    public CollectionActor getCollectionActor() {
        CollectionActor actor = new CollectionActor();
        actor.actor_id = actor_id;
        actor.actor_type = actor_type;
        actor.id = id;
        actor.actor = this.actor;
        actor.process_id = process_id;
        actor.source = source;
        actor.hasFinished = true;
        return actor;

    }

}
