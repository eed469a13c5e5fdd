package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * The row under a shortened list that shows all of its size entries, or, expanded, fewer again.
 */
public class ExpandElement implements Serializable {
    public boolean expand;
    public int size;

    public ExpandElement(boolean expand, int size) {
        this.expand = expand;
        this.size = size;
    }
}
