/*
 * Models one actor of a collection, compared and hashed by its own id alone.
 */
package com.cybezo.model.collection;

import com.cybezo.model.user.Contact;

import java.io.Serializable;

public class CollectionActor implements Serializable {
    public long id;
    public long process_id;
    public long actor_id;
    public int source;
    public int actor_type;
    public Contact actor;
    /**
     * Transient, so it is not serialized and reads back as null; as a Boolean object, null stays
     * distinct from false.
     */
    public transient Boolean hasFinished;

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionActor && ((CollectionActor) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
