/*
 * Each RecyclerView callback goes to delegatesManager together with displayList. The view type
 * chosen for a position is the index of the first delegate that accepts it, and that same index
 * later picks the delegate that creates and binds the row.
 */
package adapterdelegates.adapter;

import adapterdelegates.AdapterDelegatesManager;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are made by the delegates of delegatesManager, from the data
 * set displayList.
 */
public abstract class DelegationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected AdapterDelegatesManager<T> delegatesManager = new AdapterDelegatesManager<>();
    protected T displayList;

    /**
     * The item shown at this adapter position.
     */
    public abstract Object getItem(int position);

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(displayList, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bind without payloads passes an empty list, so delegates get an empty list here
        // rather than null.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        delegatesManager.onBindViewHolder(displayList, position, holder, payloads);
    }
}
