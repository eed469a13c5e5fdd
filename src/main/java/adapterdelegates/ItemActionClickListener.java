package adapterdelegates;

import android.view.View;

/**
 * Tap on one action inside a row; action is the id of the tapped view.
 */
public interface ItemActionClickListener<T> {
    void onActionClick(View view, T item, int action);
}
