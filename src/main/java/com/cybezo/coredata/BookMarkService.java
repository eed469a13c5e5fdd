package com.cybezo.coredata;

import android.content.Context;

import com.cybezo.model.bookmark.BookMarkItem;

import java.util.List;

/**
 * The user's frequently used items as the server listed them last, so that the list shows at once.
 */
public class BookMarkService {
    private static BookMarkService instance;

    public static synchronized BookMarkService getInstance(Context context) {
        if (instance == null) {
            instance = new BookMarkService();
        }
        return instance;
    }

    /**
     * The newest first.
     */
    public List<BookMarkItem> getBookMarks() {
        return CoreDataManager.bookMarkDao.query("1 ORDER BY `created_at` DESC");
    }

    public void clearBookMarks() {
        CoreDataManager.bookMarkDao.deleteAll();
    }

    public void saveBookMarks(List<BookMarkItem> items) {
        CoreDataManager.bookMarkDao.replace(items);
    }

    public void updateBookMark(BookMarkItem item) {
        CoreDataManager.bookMarkDao.replace(item);
    }
}
