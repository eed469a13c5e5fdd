/*
 * Loads a folder's items, from the local database or from the network, and sorts them with the
 * item sort saved in settings. The base class drives the calls: local loads use the space type's
 * database form and network loads its network form. Paged results are concatenated and sorted in
 * mergeResults before being handed to the subclass through onItemsLoaded. Whole loads arriving in
 * onLoaded are only sorted in place here.
 */
package com.cybezo.folderlist.common;

import android.content.Context;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.PageResultInfo;
import com.cybezo.framework.dataObtainer.TaskGroupDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FolderDataObtainer extends TaskGroupDataObtainer {

    protected Context context;
    protected long folderId;
    protected SpaceType spaceType;
    private BaseItemSort sort;

    public FolderDataObtainer(BasePageInterface pageInterface, long folderId, SpaceType spaceType) {
        super(pageInterface);
        context = pageInterface.getContext();
        this.folderId = folderId;
        this.spaceType = spaceType;
        // The initial comparator comes from settings; setSort returns this so a different sort can
        // be chained after construction.
        setSort(SettingProvider.getItemSort(getContext()));
    }

    public FolderDataObtainer setSort(BaseItemSort sort) {
        this.sort = sort;
        return this;
    }

    public PageResultInfo<List<BaseItem>> toPageResult(DataTypes.BaseItems baseItems) {
        // A null response yields an empty page result rather than null.
        return baseItems != null ? new PageResultInfo<List<BaseItem>>(baseItems.getItems(false), baseItems.children_count) : new PageResultInfo<List<BaseItem>>();
    }

    protected DataTypes.BaseItems fetchItems(final long folderId, final String spaceType, final int offset, final int pageSize) throws NetworkException {
        return NetworkManager.getInstance(context).getFolderItems(folderId, spaceType, offset, pageSize);
    }

    public List<BaseItem> loadLocalItems() {
        return FileFolderService.getInstance().queryItems(folderId, spaceType.getDbType());
    }

    // Pages are always requested with a size of 200
    public List<BaseItem> fetchPage(int offset, int pageSize) throws NetworkException {
        // The pageSize argument is ignored; only offset is taken from the caller.
        DataTypes.BaseItems baseItems = fetchItems(folderId, spaceType.getNetType(), offset, PAGE_ITEM_COUNT);
        return baseItems != null ? baseItems.items : null;
    }

    public abstract void onItemsLoaded(List<BaseItem> items, boolean isRemote);

    @Override
    public void onLoaded(boolean refreshing, boolean async, Object data) {
        sortItems(refreshing, async, (List<BaseItem>) data);
    }

    public void sortItems(boolean refreshing, boolean async, List<BaseItem> items) {
        if (items != null) {
            // Sorting happens in place, so the caller's list is reordered; refreshing and async
            // are not consulted.
            Collections.sort(items, sort.getComparator());
        }
    }

    @Override
    public PageResultInfo<List<BaseItem>> loadFirstPage() throws NetworkException {
        // The first page is always offset 0 with 30 items, and its result carries the folder's
        // children count.
        return toPageResult(fetchItems(folderId, spaceType.getNetType(), 0, 30));
    }

    @Override
    public Object fetchPageData(int offset, int pageSize) throws NetworkException {
        return fetchPage(offset, pageSize);
    }

    @Override
    public void mergeResults(List pageDataList, boolean isRemote) {
        ArrayList<BaseItem> mergerItems = new ArrayList<>();
        for (Object object : pageDataList) {
            List<BaseItem> items = (List<BaseItem>) object;
            mergerItems.addAll(items);
        }
        // Sorting after the merge gives one order across all pages, e.g. pages [b, a] and [c]
        // become [a, b, c] under an alphabetical comparator.
        Collections.sort(mergerItems, sort.getComparator());
        onItemsLoaded(mergerItems, isRemote);
    }

    @Override
    public Object loadFromNetwork() throws NetworkException {
        return fetchAllItems();
    }

    @Override
    public Object loadFromLibrary() {
        return loadLocalItems();
    }

    public List<BaseItem> fetchAllItems() throws NetworkException {
        // Unlike fetchPage, this passes -1 for both offset and size.
        DataTypes.BaseItems baseItems = NetworkManager.getInstance(context).getFolderItems(folderId, spaceType.getNetType(), -1, -1);
        return baseItems != null ? baseItems.items : null;
    }


}
