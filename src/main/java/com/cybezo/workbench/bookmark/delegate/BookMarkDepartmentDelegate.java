/*
 * Reuses the common bookmark row with the department folder icon and takes only department
 * bookmarks.
 */
package com.cybezo.workbench.bookmark.delegate;

import android.content.Context;

import com.cybezo.mingyuan.R;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;

/**
 * The row of a frequently used department (its space opens on a tap).
 */
public class BookMarkDepartmentDelegate extends BookMarkCommonItemDelegate {

    public BookMarkDepartmentDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean accepts(Object item) {
        // Replaces the parent's test instead of adding to it. Department items fail the parent's
        // test anyway, because department is one of the BookMarkType values.
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.department);
    }

    @Override
    protected int getIcon() {
        return R.drawable.vector_type_folder_department;
    }
}
