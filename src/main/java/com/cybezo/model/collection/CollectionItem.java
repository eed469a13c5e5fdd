/*
 * Models one item in a collection, compared and hashed by its own id rather than item_id.
 */
package com.cybezo.model.collection;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;

public class CollectionItem implements Serializable {
    public long item_id;
    public String item_type;
    public BaseItem item;
    public long created_at;
    public long id;

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionItem && ((CollectionItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public boolean isDeleted() {
        // Folders never count as deleted; any other item is cast to FileItem, so it must be one.
        return item.isFolder() ? false : ((FileItem) item).is_deleted();
    }
}
