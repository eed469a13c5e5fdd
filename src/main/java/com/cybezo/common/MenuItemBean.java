package com.cybezo.common;

import java.io.Serializable;

/**
 * One row of a menu: a bottom sheet row (normal, group header, title, confirm or cancel) or a
 * button of a row's swipe menu. Callers tell rows apart by text. A colour, gravity, icon or size
 * of 0 means the row's default.
 */
public class MenuItemBean implements Serializable {

    public enum MenuType {
        normal, cancel, group, title, confirm
    }

    public String text;
    public MenuType menuType = MenuType.normal;
    public int textColor;
    /** The text colour while the row is disabled. */
    public int disabledTextColor;
    public int bgColor;
    public int gravity;
    public int imageResNormal;
    /** In sp. */
    public int textSize;
    public boolean enable = true;

    public MenuItemBean(MenuType menuType) {
        this.menuType = menuType;
    }

    public MenuItemBean(String text) {
        this.text = text;
    }

    public MenuItemBean setText(String text) {
        this.text = text;
        return this;
    }

    public MenuItemBean setMenuType(MenuType menuType) {
        this.menuType = menuType;
        return this;
    }

    public MenuItemBean setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public MenuItemBean setTextColor(int textColor, int disabledTextColor) {
        this.textColor = textColor;
        this.disabledTextColor = disabledTextColor;
        return this;
    }

    public MenuItemBean setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public MenuItemBean setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public MenuItemBean setImageResNormal(int imageResNormal) {
        this.imageResNormal = imageResNormal;
        return this;
    }

    public MenuItemBean setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * A disabled row shows its disabled colour and takes no clicks.
     */
    public MenuItemBean setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    /**
     * The colour the text shows in now, 0 for the default.
     */
    public int getShownTextColor() {
        return enable || disabledTextColor == 0 ? textColor : disabledTextColor;
    }
}
