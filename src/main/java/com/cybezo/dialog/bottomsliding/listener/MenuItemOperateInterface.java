package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.common.MenuItemBean;

/**
 * A page that carries out the menu rows of its items: true when it handled the row.
 */
public interface MenuItemOperateInterface {
    boolean onMenuItemClick(MenuItemBean menuItemBean, View anchorView, Object object);
}
