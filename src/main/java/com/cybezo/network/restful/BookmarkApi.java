/*
 * Builds the requests for listing, adding and removing bookmarks. Each method only assembles a
 * NetParams for the API host, and callers send it through NetEngine, which posts it as form data.
 */
package com.cybezo.network.restful;

import com.bridemex.ServiceConfig;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.network.scene.NetParams;

/**
 * The user's frequently used items (bookmarks).
 */
public class BookmarkApi {
    /**
     * The newest first, at most limit of them.
     */
    public static NetParams<DataTypes.BookMarkListResponse> listBookMarks(int limit) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/frequent_used_item/list")
                .param("limit", limit).responseClass(DataTypes.BookMarkListResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> addBookMark(BookMarkType type, long itemId) {
        // The type is sent as its enum constant name, so renaming a BookMarkType constant changes
        // what the server receives. Add and remove send the same two parameters to different
        // paths.
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/frequent_used_item/create")
                .param("item_type", type.name()).param("item_id", itemId).responseClass(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> removeBookMark(BookMarkType type, long itemId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/frequent_used_item/delete")
                .param("item_type", type.name()).param("item_id", itemId).responseClass(DataTypes.SimpleResponse.class).build();
    }
}
