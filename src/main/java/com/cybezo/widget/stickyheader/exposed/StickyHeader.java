package com.cybezo.widget.stickyheader.exposed;

/**
 * Marks a list item as a section header that StickyLayoutManager keeps at the top of the list
 * while the rows of its section scroll under it.
 */
public interface StickyHeader {
}
