package com.cybezo.model.bookmark;

/**
 * Something that can be bookmarked: its id and kind, and its marked flag.
 */
public interface IBookMarkBean {
    long getItemId();

    void setMarked(boolean marked);

    BookMarkType getBookMarkType();
}
