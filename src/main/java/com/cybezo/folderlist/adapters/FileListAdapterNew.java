package com.cybezo.folderlist.adapters;

import adapterdelegates.AdapterDelegate;

import android.app.Activity;

import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.item.BaseItem;

import java.util.List;

/**
 * The rows of a folder list: its files and folders. With operable the file and folder rows offer
 * their menus (the more button and the swipe menu); a picker's list is not operable. The activity
 * is the screen the list is on.
 */
public class FileListAdapterNew extends EmptyableListDelegationAdapter<BaseItem> {
    /**
     * The view type of the rows of files and folders: the delegate a page adds first.
     */
    public static final int ELEMENT_FILE = 0;
    private final boolean operable;

    /**
     * A row delegate that offers its rows' menus when the list is operable.
     */
    public interface OperableDelegate {
        void setOperable(boolean operable);
    }

    public FileListAdapterNew(Activity activity, boolean operable) {
        this.operable = operable;
    }

    @Override
    public void addDelegate(AdapterDelegate delegate) {
        if (delegate instanceof OperableDelegate) {
            ((OperableDelegate) delegate).setOperable(operable);
        }
        super.addDelegate(delegate);
    }

    /**
     * Shows these items in place of those shown; with notifyChanged the rows are redrawn at once.
     */
    public void setItems(List<? extends BaseItem> items, boolean notifyChanged) {
        getItems().clear();
        if (items != null) {
            getItems().addAll(items);
        }
        if (notifyChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the items after those shown.
     */
    public void appendItems(List<? extends BaseItem> items) {
        addItems(items);
    }

    public void removeItems(List<? extends BaseItem> items) {
        for (BaseItem item : items) {
            removeItem(item);
        }
    }
}
