package com.cybezo.workbench.bookmark.view;

import com.cybezo.model.bookmark.IBookMarkBean;

/**
 * A page whose rows show whether they are frequently used (bookmarked).
 */
public interface IBookMarkView {
    /**
     * The server has marked (marked true) or unmarked the bean; called on the page's thread.
     */
    void onBookMarkChanged(IBookMarkBean bean, boolean marked);
}
