/*
 * Callbacks a bookmark list screen implements: show items with a cached flag, apply one bookmark's
 * change, and end a refresh.
 */
package com.cybezo.workbench.bookmark.view;

import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.IBookMarkBean;

import java.util.List;

public interface IBookMarkListView extends IBookMarkView {
    void showBookMarks(boolean cached, List<BookMarkItem> items);

    void updateBookMark(IBookMarkBean bookMarkBean, boolean isUpdate);

    void finishRefresh();
}
