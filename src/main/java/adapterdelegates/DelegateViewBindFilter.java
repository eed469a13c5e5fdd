package adapterdelegates;

import android.support.v7.widget.RecyclerView;

/**
 * Runs after a ListAdapterDelegate has bound a row, to adjust the bound views (enable, dim ...).
 */
public interface DelegateViewBindFilter<T> {
    void onBindView(T item, int position, RecyclerView.ViewHolder holder);
}
