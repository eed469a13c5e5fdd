/*
 * Models a collection with its owner contact, timing, state flags, progress counts and an attached
 * item; equals and hashCode rest on id alone.
 */
package com.cybezo.model.collection;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Collection implements Serializable {
    public boolean is_valid;
    public boolean is_anonymous;
    public String name;
    public long id;
    public Contact user;
    public String code;
    public String description;
    public long created;
    public long expired;
    public String serial_number;
    public boolean is_expired;
    public boolean is_closed;
    public Progress progress;


    public BaseItem item;

    public Collection() {
    }

    /**
     * Creates an anonymous collection for an item with an empty description; id stays 0.
     */
    public Collection(BaseItem item) {
        this.is_anonymous = true;
        this.item = item;
        this.description = "";
    }

    /**
     * Copies through Java serialization into a byte buffer and back, so every object it reaches
     * must be serializable; on an IO or class error the stack trace is printed and null is
     * returned.
     */
    public Collection deepClone() {
        Collection tempCollection = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(this);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream objectIn = new ObjectInputStream(byteIn);
            tempCollection = (Collection) objectIn.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return tempCollection;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Collection && ((Collection) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, the same result as
        // Long.hashCode(id).
        return (int) (id ^ (id >>> 32));
    }

    public static class Progress implements Serializable {
        public int finished_count;
        public int total_count;
    }
}
