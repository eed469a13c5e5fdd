package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * A search box row with its hint, and an optional icon on its right.
 */
public class SearchElement implements Serializable {
    public String hint;
    public int icon;

    public SearchElement(String hint) {
        this.hint = hint;
    }

    public SearchElement(String hint, int icon) {
        this.hint = hint;
        this.icon = icon;
    }
}
