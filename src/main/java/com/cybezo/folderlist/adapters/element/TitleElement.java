package com.cybezo.folderlist.adapters.element;

import com.cybezo.widget.stickyheader.exposed.StickyHeader;

import java.io.Serializable;

/**
 * A section title row, kept at the top while its section scrolls under it. It may carry an action
 * text on its right, with an arrow, in its own colour (0: the default).
 */
public class TitleElement implements StickyHeader, Serializable {

    public enum ArrowDirection {
        down
    }

    public String title;
    public String actionText;
    public ArrowDirection arrowDirection;
    public int actionTextColor;

    public TitleElement(String title) {
        this.title = title;
    }
}
