package adapterdelegates.display;

import java.util.ArrayList;

/**
 * The items of a list adapter (the list itself) and the rows that show them. Display positions
 * count the shown rows, which a subclass orders from the items and may extend with footers.
 */
public abstract class BaseDisplayList<T> extends ArrayList<T> {

    public abstract T getByDisplayPosition(int position);

    /**
     * -1 when the item is not shown.
     */
    public abstract int displayPosition(T item);

    public abstract int getDisplayCount();

    /**
     * Brings the shown rows up to date with the items.
     */
    public abstract void display();

    /**
     * Adds a row shown after all the items.
     */
    public abstract void insertFooter(T item);

    /**
     * Puts item in the place of the equal item of the list; returns its display position, or -1
     * when the list holds no equal item.
     */
    public int update(T item) {
        int index = indexOf(item);
        if (index == -1) {
            return -1;
        }
        set(index, item);
        return displayPosition(item);
    }
}
