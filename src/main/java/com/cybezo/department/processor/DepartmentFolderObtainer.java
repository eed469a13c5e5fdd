/*
 * Loads the folders of a department space, where subclasses supply the department through
 * getDepartment. Network pages are fetched by department id with the folder id fixed at 0, and
 * local and library loads both read the department's folders from FileFolderService.
 */
package com.cybezo.department.processor;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.ObtainerRegisterable;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public abstract class DepartmentFolderObtainer extends FolderDataObtainer implements DepartmentGetInterface, ObtainerRegisterable {

    public DepartmentFolderObtainer(BasePageInterface basePageInterface, SpaceType spaceType) {
        // Passes 0 as the folder id, so the obtainer always works at the space root.
        super(basePageInterface, 0L, spaceType);
    }

    @Override
    protected DataTypes.BaseItems fetchItems(long folderId, String pagetoken, int offset, int pageSize) throws NetworkException {
        // The folderId and pagetoken parameters are ignored; only offset and pageSize page the
        // request, and the space type supplies the network type.
        return NetworkManager.getInstance(getContext()).getDepartmentItems(0L, spaceType.getNetType(), getDepartment().getId(), offset, pageSize);
    }

    @Override
    public List<BaseItem> loadLocalItems() {
        List<BaseItem> objects = null;
        List<FolderItem> list = FileFolderService.getInstance()
                .getDepartmentFolders(getDepartment());
        // Returns null rather than an empty list when no local folders are stored.
        if (list != null && !list.isEmpty()) {
            objects = new ArrayList<>();
            objects.addAll(list);
        }
        return objects;
    }

    @Override
    public Object loadFromLibrary() {
        // Library loading reuses the local folder lookup.
        return loadLocalItems();
    }
}
