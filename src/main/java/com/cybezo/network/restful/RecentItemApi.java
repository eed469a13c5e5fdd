/*
 * Builds requests for the recent-items endpoints: clearing the list, reading it, and recording
 * that an item was used.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class RecentItemApi {
    public static NetParams<DataTypes.SimpleResponse> clearRecentItems() {
        // Carries no parameters; only the path and the response class are set.
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/recent_item/clear")
                .responseClass(DataTypes.SimpleResponse.class).build();
    }

    /**
     * The files the user used lately, the latest first, at most limit of them.
     */
    public static NetParams<DataTypes.RecentItemsResponse> getRecentItems(int limit) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/recent_item/list")
                .param("limit", limit).responseClass(DataTypes.RecentItemsResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> markRecentItemUsed(long item_id, String type) {
        // This is the only request in the file built with NetParams.Type.json. item_type is passed
        // through as the caller's string, unchanged.
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/recent_item/mark_as_used")
                .param("item_id", item_id).param("item_type", type).type(NetParams.Type.json)
                .responseClass(DataTypes.SimpleResponse.class).build();
    }
}
