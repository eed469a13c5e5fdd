package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * A note at the end of a list.
 */
public class FooterElement implements Serializable {
    public String text;

    public FooterElement(String text) {
        this.text = text;
    }
}
