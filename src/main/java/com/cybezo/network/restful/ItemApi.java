/*
 * Builds the NetParams for creating a folder and deleting an item. Callers send them through
 * NetEngine, which posts them as form data because no type is set.
 */
package com.cybezo.network.restful;

import com.bridemex.ServiceConfig;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.scene.NetParams;

/**
 * Operations on files and folders: create a folder, delete an item (into the trash).
 */
public class ItemApi {
    public static NetParams<FolderItem> createFolder(long parentFolderId, String spaceType, long departmentId, String name) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/folder/create")
                .param("parent_folder_id", parentFolderId).param("space_type", spaceType)
                .param("department_id", departmentId).param("name", name)
                .responseClass(FolderItem.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> deleteItem(BaseItem item) {
        // Only the item's type and id fields go into the request; nothing else from the BaseItem
        // is sent.
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/item/delete")
                .param("type", item.type).param("item_id", item.id)
                .responseClass(DataTypes.SimpleResponse.class).build();
    }
}
