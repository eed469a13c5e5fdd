/*
 * Path-title holder for the property screen that turns each path element into a label. A SpaceType
 * gets its name from ItemHolderTools, and a BaseItem gets its own name field. The base holder asks
 * through getTitle, which forwards to getPathName.
 */
package com.cybezo.folderlist.property;

import android.view.View;

import com.cybezo.contacts.departmentlist.BasePathTitleHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;

import java.io.Serializable;

class ItemPropertyActivity$PathViewHolder extends BasePathTitleHolder {
    final ItemPropertyActivity activity;

    public ItemPropertyActivity$PathViewHolder(ItemPropertyActivity activity, View itemView, int height, int bgColor, int clickColor, int normalColor, int arrowIconId) {
        super(itemView, height, bgColor, clickColor, normalColor, arrowIconId, 0);
        this.activity = activity;
    }

    protected String getPathName(Serializable item) {
        if (item instanceof SpaceType) {
            return ItemHolderTools.getSpaceTypeName(this.context, (SpaceType) item);
        }
        if (item instanceof BaseItem) {
            return ((BaseItem) item).name;
        }
        // Any other Serializable gets an empty label rather than null, so an unexpected path entry
        // shows blank text.
        return "";
    }

    @Override
    protected String getTitle(Object item) {
        // The cast throws ClassCastException for a non-Serializable element, so path lists must
        // contain only Serializable entries.
        return getPathName((Serializable) item);
    }
}
