package com.cybezo.framework.mvp;

import android.content.Intent;

import com.cybezo.model.item.BaseItem;

/**
 * Common base of the app's presenters, the classes that act for a page. A page hands the rows
 * picked in its item menus and the results of the screens it started to its presenters (through
 * ItemEventProcesser), until one takes them.
 */
public abstract class Presenter {

    /**
     * A row of an item's menu was picked (action is the row's text); true when this presenter
     * carried it out.
     */
    public boolean handleItemAction(BaseItem item, String action) {
        return false;
    }

    /**
     * A screen this presenter started answered; true when the result was this presenter's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
