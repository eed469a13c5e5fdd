package adapterdelegates;

import android.view.View;

/**
 * The check box of one row was checked or unchecked by the user.
 */
public interface ItemCheckedChangeListener<T> {
    void onItemCheckedChanged(View view, T item, int position, boolean checked);
}
