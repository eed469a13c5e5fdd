/*
 * Orders BaseItem objects by a chosen sort type and order. Items flagged as new inserts come
 * first, then folders before files, then the chosen key with fixed tie-breakers, and finally the
 * superclass comparison. create builds an instance, and getComparator exposes the same ordering as
 * a Comparator<BaseItem>. The Object overrides cast to BaseItem and map the superclass's name,
 * size and time lookups onto the item's fields.
 */
package com.cybezo.sort;

import com.cybezo.model.item.BaseItem;

import java.util.Comparator;

/**
 * 对象排序
 */

public class BaseItemSort extends Sort {

    private boolean foldersFirst = true;

    public BaseItemSort() {
        super();
    }

    public static BaseItemSort create(Type type, Order order) {
        // Any order other than asc, including null, is stored as desc.
        order = Order.asc.equals(order) ? Order.asc : Order.desc;
        BaseItemSort sort = new BaseItemSort();
        sort.order = order;
        sort.type = type;
        return sort;
    }

    private int compareNewInsert(BaseItem lItem, BaseItem rItem) {
        if (lItem.isNewInsert() && !rItem.isNewInsert()) {
            return -1;
        } else if (!lItem.isNewInsert() && rItem.isNewInsert()) {
            return 1;
        }
        return 0;
    }

    private int compareFolder(BaseItem lItem, BaseItem rItem) {
        if (lItem.isFolder() && !rItem.isFolder()) {
            return -1;
        } else if (!lItem.isFolder() && rItem.isFolder()) {
            return 1;
        }
        return 0;
    }

    protected int compare(BaseItem lItem, BaseItem rItem) {
        // A difference in new-insert status decides at once and skips the folder rule, so a new
        // file sorts before an older folder.
        int result = compareNewInsert(lItem, rItem);
        if (result == 0) {
            if (foldersFirst) {
                result = compareFolder(lItem, rItem);
                // When exactly one item is a folder the method returns here, so the type order
                // never places a file ahead of a folder.
                if (result != 0) {
                    return result;
                }
            }

            // Tie-breakers use fixed directions whatever the chosen order. Name sorting falls back
            // to time descending, then size ascending; time sorting falls back to name ascending,
            // then size; size sorting falls back to name ascending, then time descending.
            if (Type.name.equals(type)) {
                result = compareName(lItem, rItem, order);
                if (result == 0) {
                    result = compareTime(lItem, rItem, Order.desc);
                }
                if (result == 0) {
                    result = compareSize(lItem, rItem, Order.asc);
                }
            } else if (Type.time.equals(type)) {
                result = compareTime(lItem, rItem, order);
                if (result == 0) {
                    result = compareName(lItem, rItem, Order.asc);
                }
                if (result == 0) {
                    result = compareSize(lItem, rItem, Order.asc);
                }
            } else if (Type.size.equals(type)) {
                result = compareSize(lItem, rItem, order);
                if (result == 0) {
                    result = compareName(lItem, rItem, Order.asc);
                }
                if (result == 0) {
                    result = compareTime(lItem, rItem, Order.desc);
                }
            }
            // An unmatched type, or a full tie, falls through to the superclass comparison.
            if (result == 0) {
                result = super.compare(lItem, rItem);
            }
        }
        return result;

    }

    @Override
    protected int compare(Object lItem, Object rItem) {
        return compare((BaseItem) lItem, (BaseItem) rItem);
    }

    protected long getModifiedTime(BaseItem item) {
        if (item != null) {
            // Modification time is preferred, then creation time: modified_at 0 with created_at
            // 500 gives 500, and both 0 gives 0, as does a null item.
            if (item.modified_at != 0) {
                return item.modified_at;
            } else if (item.created_at != 0) {
                return item.created_at;
            } else return 0;
        }
        return 0;
    }

    protected String getItemName(BaseItem item) {
        // A null item and a null name both read as the empty string.
        return item != null ? item.name == null ? "" : item.name : "";
    }

    @Override
    protected String getName(Object item) {
        return getItemName((BaseItem) item);
    }

    protected long getItemSize(BaseItem item) {
        return item != null ? item.size : 0;
    }

    @Override
    protected long getSize(Object item) {
        return getItemSize((BaseItem) item);
    }

    @Override
    protected long getTime(Object item) {
        return getModifiedTime((BaseItem) item);
    }

    @Override
    public Comparator<BaseItem> getComparator() {
        return new Comparator<BaseItem>() {
            @Override
            public int compare(BaseItem lDataItem, BaseItem rDataItem) {

                return BaseItemSort.this.compare(lDataItem, rDataItem);

            }
        };
    }
}
