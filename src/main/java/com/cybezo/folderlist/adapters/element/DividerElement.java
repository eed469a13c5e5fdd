package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * A divider row: a line across the list, or with a height given in pixels, a band of that height
 * between its margins.
 */
public class DividerElement implements Serializable {
    public int height;
    public int marginLeft;
    public int marginRight;

    public DividerElement() {
    }

    public DividerElement(int height, int marginLeft, int marginRight) {
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }
}
