package com.cybezo.collab;

/**
 * What a collaborator's screen did to the collaborator, as its result names it.
 */
public class CollabEvent {
    public enum Type {
        edit_collaber, remove_collaber
    }
}
