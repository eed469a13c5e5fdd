package com.cybezo.model.newinsert;

/**
 * A list entry that can carry the local "just added" marker, which keeps it on top of its list.
 */
public interface INewInsert {
    boolean isNewInsert();

    void setNewInsert(boolean newInsert);
}
