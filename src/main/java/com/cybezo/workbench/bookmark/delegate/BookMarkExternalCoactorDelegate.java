package com.cybezo.workbench.bookmark.delegate;

import android.content.Context;

import com.cybezo.mingyuan.R;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;

/**
 * The row of a frequently used external enterprise (the space it shares opens on a tap).
 */
public class BookMarkExternalCoactorDelegate extends BookMarkCommonItemDelegate {

    public BookMarkExternalCoactorDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean accepts(Object item) {
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.external_coactor);
    }

    @Override
    protected int getIcon() {
        return R.drawable.vector_circle_group;
    }
}
