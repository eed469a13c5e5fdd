package adapterdelegates;

import android.view.View;

/**
 * Long press on one row of a delegated list; itemType tells which part of the row was pressed.
 */
public interface ItemLongClickListener<T> {
    void onItemLongClick(View view, int position, T item, int itemType);
}
