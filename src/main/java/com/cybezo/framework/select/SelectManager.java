package com.cybezo.framework.select;

import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The items picked on a screen, kept by the screen (SelectManageInterface) for all its pages.
 * Disabled items can't be picked or unpicked; they may still be among the selected ones (shown as
 * picked, as when they were picked before), and getSelectedItems(true) leaves them out.
 */
public class SelectManager {
    private final List<Serializable> selectedItems = new ArrayList<>();
    private final List<Serializable> disabledItems = new ArrayList<>();
    private SelectChangedListener selectChangedListener;

    public void setSelectChangedListener(SelectChangedListener selectChangedListener) {
        this.selectChangedListener = selectChangedListener;
    }

    private void notifyChanged() {
        if (selectChangedListener != null) {
            selectChangedListener.onSelectChanged();
        }
    }

    /**
     * Replaces the selection; null empties it.
     */
    public void setSelectedItems(List<? extends Serializable> items) {
        selectedItems.clear();
        if (items != null) {
            selectedItems.addAll(items);
        }
        notifyChanged();
    }

    public void setDisabledItems(List<? extends Serializable> items) {
        disabledItems.clear();
        if (items != null) {
            disabledItems.addAll(items);
        }
    }

    /**
     * A copy of the selection, in the order picked; withoutDisabled leaves out the disabled items.
     */
    public List<Serializable> getSelectedItems(boolean withoutDisabled) {
        List<Serializable> items = new ArrayList<>();
        for (Serializable item : selectedItems) {
            if (!withoutDisabled || !disabledItems.contains(item)) {
                items.add(item);
            }
        }
        return items;
    }

    public boolean isSelected(Serializable item) {
        return selectedItems.contains(item);
    }

    public boolean isSelectable(Serializable item) {
        return !disabledItems.contains(item);
    }

    /**
     * Picks or unpicks the item; a disabled item, or one already so, is left as it is.
     */
    public void setSelected(Serializable item, boolean selected) {
        if (!isSelectable(item) || isSelected(item) == selected) {
            return;
        }
        if (selected) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        notifyChanged();
    }

    /**
     * The selection of the screen the fragment is on: its activity's, or that of the nearest
     * parent fragment keeping one; null when none does.
     */
    private static SelectManager getSelectManager(Fragment fragment) {
        for (Fragment at = fragment.getParentFragment(); at != null; at = at.getParentFragment()) {
            if (at instanceof SelectManageInterface) {
                return ((SelectManageInterface) at).getSelectManager();
            }
        }
        return fragment.getActivity() instanceof SelectManageInterface
                ? ((SelectManageInterface) fragment.getActivity()).getSelectManager() : null;
    }

    public static List<Serializable> getSelectedItems(Fragment fragment, boolean withoutDisabled) {
        SelectManager manager = getSelectManager(fragment);
        return manager != null ? manager.getSelectedItems(withoutDisabled) : new ArrayList<Serializable>();
    }

    public static void setSelected(Fragment fragment, Serializable item, boolean selected) {
        SelectManager manager = getSelectManager(fragment);
        if (manager != null) {
            manager.setSelected(item, selected);
        }
    }

    public static boolean isSelected(Fragment fragment, Serializable item) {
        SelectManager manager = getSelectManager(fragment);
        return manager != null && manager.isSelected(item);
    }

    public static boolean isSelectable(Fragment fragment, Serializable item) {
        SelectManager manager = getSelectManager(fragment);
        return manager != null && manager.isSelectable(item);
    }
}
