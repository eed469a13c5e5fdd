package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * An entry row: an icon and a title, a line under it if showDivider, an arrow on its right if
 * showArrow.
 */
public class CommonElement implements Serializable {
    public String title;
    public int icon;
    public boolean showDivider;
    public boolean showArrow;

    public CommonElement(String title, int icon, boolean showDivider, boolean showArrow) {
        this.title = title;
        this.icon = icon;
        this.showDivider = showDivider;
        this.showArrow = showArrow;
    }
}
