/*
 * A RecyclerView delegate that handles one item type inside a display list. It claims a display
 * position when the item there is an instance of the concrete subclass's generic type argument. It
 * binds that item in three steps: set or clear a click listener, call the subclass's onBindItem,
 * then run the registered bind filters in insertion order.
 */
package adapterdelegates;

import adapterdelegates.display.BaseDisplayList;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapterDelegate<T> extends AdapterDelegate<BaseDisplayList<T>> {
    ItemClickListener<T> itemClickListener;
    private List<DelegateViewBindFilter<T>> viewBindFilters;

    public ItemClickListener<T> getItemClickListener() {
        return itemClickListener;
    }

    public void addViewBindFilter(DelegateViewBindFilter<T> viewBindFilter) {
        if (viewBindFilters == null) {
            viewBindFilters = new ArrayList<>();
        }
        // Duplicates are checked with equals, so adding the same filter twice leaves a single
        // entry.
        if (!viewBindFilters.contains(viewBindFilter)) {
            viewBindFilters.add(viewBindFilter);
        }
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected final void onBindViewHolder(final BaseDisplayList<T> datas, final int pos, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        bindItem(datas.getByDisplayPosition(pos), pos, holder, payloads);
    }

    @Override
    protected final boolean isForViewType(final BaseDisplayList<T> datas, int position) {
        return matchesDataType(datas.getByDisplayPosition(position));
    }

    public boolean matchesDataType(Object data) {
        // A null item at the position throws NullPointerException here.
        return getDataClass().isAssignableFrom(data.getClass());
    }

    /**
     * Resolves the item type from the generic argument of the concrete subclass.
     */
    protected Class getDataClass() {
        // The cast only works when the runtime class directly extends ListAdapterDelegate with a
        // concrete argument. For example, class UserDelegate extends ListAdapterDelegate<User>
        // yields User.class; a subclass of UserDelegate returns UserDelegate here, which is not
        // parameterized and throws ClassCastException.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class) type.getActualTypeArguments()[0];
    }

    public void bindItem(final T item, final int pos, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Holders are recycled, so the listener is cleared when none is set; otherwise a stale
        // listener from an earlier binding would fire.
        if (null != itemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item and position are captured at bind time; the click reports them even
                    // if the list has shifted since.
                    itemClickListener.onItemClick(v, item, pos);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
        // Filters run after the subclass binding, so they can override what onBindItem set on the
        // views.
        onBindItem(item, pos, holder, payloads);
        if (viewBindFilters != null && viewBindFilters.size() > 0) {
            for (DelegateViewBindFilter viewBindFilter : viewBindFilters) {
                // Each filter receives wrapViewHolder's result, which subclasses can override to
                // hand filters a different holder.
                viewBindFilter.onBindView(item, pos, wrapViewHolder(holder));
            }
        }
    }

    protected abstract void onBindItem(final T item, final int pos, final RecyclerView.ViewHolder holder, List<Object> payloads);

    protected RecyclerView.ViewHolder wrapViewHolder(RecyclerView.ViewHolder viewHolder) {
        return viewHolder;
    }

}
