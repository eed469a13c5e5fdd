package com.cybezo.coredata;

import com.cybezo.model.transfer.OfflineItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The files kept for offline use, one per file id.
 */
public class OfflineItemService {
    private static final OfflineItemService INSTANCE = new OfflineItemService();

    public static OfflineItemService getInstance() {
        return INSTANCE;
    }

    /** The offline copy of the file; null when there is none. */
    public OfflineItem getItem(long fileId) {
        return CoreDataManager.offlineItemDao.queryByKey(fileId);
    }

    public void saveItem(OfflineItem item) {
        CoreDataManager.offlineItemDao.replace(item);
    }

    public void deleteOfflineItem(long fileId) {
        CoreDataManager.offlineItemDao.deleteByKey(fileId);
    }

    public boolean isOfflineItemExist(long fileId) {
        return getItem(fileId) != null;
    }

    /** Whether the file's offline copy has finished downloading. */
    public boolean isDownloaded(long fileId) {
        OfflineItem item = getItem(fileId);
        return item != null && item.isSuccessed();
    }

    /** The offline copies, the latest finished first. */
    public List<OfflineItem> queryOfflineItems() {
        List<OfflineItem> items = CoreDataManager.offlineItemDao.queryAll();
        Collections.sort(items, new Comparator<OfflineItem>() {
            @Override
            public int compare(OfflineItem a, OfflineItem b) {
                return Long.compare(b.getUpdateTime(), a.getUpdateTime());
            }
        });
        return items;
    }

    public void clear() {
        CoreDataManager.offlineItemDao.deleteAll();
    }
}
