package com.cybezo.dialog.bottomsliding.adapter;

import android.content.Context;

import com.cybezo.mingyuan.R;

/**
 * A menu row as a cell of a grid: its icon above its text.
 */
public class MenuGridItemDelegate extends MenuNormalItemDelegate {

    public MenuGridItemDelegate(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.bottom_sliding_item_grid;
    }
}
