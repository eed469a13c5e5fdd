package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.common.MenuItemBean;

/**
 * A tap on a row of a bottom sheet menu, after which the menu closes.
 */
public interface MenuItemClickListener {
    void onMenuItemClick(MenuItemBean item, View view, int position);
}
