package adapterdelegates;

import android.view.View;

/**
 * Tap on one row of a delegated list. position is the row's display position; a call made by
 * code rather than a tap may pass a null view and position -1.
 */
public interface ItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
