package adapterdelegates;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the delegate for each row. A delegate's view type is its index in the order it was added,
 * and the first delegate that accepts a position gets it.
 */
public class AdapterDelegatesManager<T> {
    private final List<AdapterDelegate<T>> delegates = new ArrayList<>();

    public void addDelegate(AdapterDelegate<T> delegate) {
        delegates.add(delegate);
    }

    /**
     * Null for a view type that no delegate has.
     */
    public AdapterDelegate<T> getDelegateForType(int viewType) {
        return viewType >= 0 && viewType < delegates.size() ? delegates.get(viewType) : null;
    }

    public int getItemViewType(T items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        throw new IllegalStateException("No adapter delegate for position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterDelegate<T> delegate = getDelegateForType(viewType);
        if (delegate == null) {
            // A row without a delegate (view type -1 from ListDelegationAdapter) stays empty.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return delegate.onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        AdapterDelegate<T> delegate = getDelegateForType(holder.getItemViewType());
        if (delegate != null) {
            delegate.onBindViewHolder(items, position, holder, payloads);
        }
    }
}
