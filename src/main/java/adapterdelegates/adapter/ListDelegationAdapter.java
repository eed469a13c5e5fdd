/*
 * A RecyclerView adapter backed by a BaseDisplayList, which maps stored items to display
 * positions. Each mutation follows the same order: edit the stored list, call display() to
 * recompute what is shown, then notify the RecyclerView. Counts and lookups use display positions.
 * Delegates added through addDelegate resolve each position's view type.
 */
package adapterdelegates.adapter;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.display.BaseDisplayList;
import adapterdelegates.display.SimpleDisplayList;

import com.cybezo.widget.stickyheader.exposed.StickyHeaderHandler;

import java.util.List;

public class ListDelegationAdapter<T> extends DelegationAdapter<BaseDisplayList<T>> implements StickyHeaderHandler {
    public ListDelegationAdapter() {
        displayList = new SimpleDisplayList<>();
    }

    protected final BaseDisplayList<T> getDisplayList() {
        return displayList;
    }

    @Override
    public Object getItem(int position) {
        return displayList.getByDisplayPosition(position);
    }

    public void addDelegate(AdapterDelegate delegate) {
        delegatesManager.addDelegate(delegate);
    }

    protected final void setDisplayList(BaseDisplayList<T> displayList) {
        this.displayList = displayList;
        notifyDataSetChanged();
    }

    public final void removeItem(T item) {
        // A result of -1 means the item is not currently displayed, and nothing is removed.
        int position = displayList.displayPosition(item);
        if (position != -1) {
            displayList.remove(displayList.getByDisplayPosition(position));
            // Redisplaying before notifying keeps getItemCount consistent with the removal
            // RecyclerView is told about.
            displayList.display();
            notifyItemRemoved(position);
        }
    }

    public void addItems(List<? extends T> items) {
        // A null list adds nothing, but the list is still redisplayed and fully refreshed.
        if (items != null)
            displayList.addAll(items);
        displayList.display();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        // The live list is returned; changes made through it skip display() and notification.
        return displayList;
    }

    public final void updateItem(T item) {
        // update returns -1 when the item is not found; any other result triggers a full refresh.
        int position = displayList.update(item);
        if (position != -1) {
            notifyDataSetChanged();
        }
    }

    public void setItems(List<? extends T> items) {
        displayList.clear();
        if (items != null) {
            displayList.addAll(items);
        }
        displayList.display();
        notifyDataSetChanged();
    }

    public final void addItemToTop(T item) {
        if (!displayList.contains(item)) {
            displayList.add(0, item);
            displayList.display();
            // The position is read after display(), because index 0 in storage need not be display
            // position 0.
            notifyItemInserted(displayList.displayPosition(item));
        }
    }

    public final void addFooter(T item) {
        // Neither display() nor a notify call follows, so the footer appears only after the next
        // refresh.
        displayList.insertFooter(item);
    }

    @Override
    public final int getItemCount() {
        return getDisplayList().getDisplayCount();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Any exception while resolving the delegate is printed and mapped to view type -1.
            return super.getItemViewType(position);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
