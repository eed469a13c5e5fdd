package com.cybezo.widget.stickyheader.exposed;

/**
 * Gives StickyLayoutManager the items of its list, by adapter position; items that are a
 * StickyHeader head the rows after them.
 */
public interface StickyHeaderHandler {
    Object getItem(int position);
}
