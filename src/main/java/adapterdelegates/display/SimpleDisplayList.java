package adapterdelegates.display;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every item in list order, then the footers. The rows follow each change of the list at
 * once, so a list index is also the display position. Footers are kept apart from the items and
 * stay when the items are cleared.
 */
public class SimpleDisplayList<T> extends BaseDisplayList<T> {
    private final List<T> footers = new ArrayList<>();

    @Override
    public T getByDisplayPosition(int position) {
        return position < size() ? get(position) : footers.get(position - size());
    }

    @Override
    public int displayPosition(T item) {
        int index = indexOf(item);
        if (index != -1) {
            return index;
        }
        index = footers.indexOf(item);
        return index == -1 ? -1 : size() + index;
    }

    @Override
    public int getDisplayCount() {
        return size() + footers.size();
    }

    @Override
    public void display() {
        // Nothing to rebuild: the rows are read from the list itself.
    }

    @Override
    public void insertFooter(T item) {
        footers.add(item);
    }
}
