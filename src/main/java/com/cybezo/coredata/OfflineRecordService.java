package com.cybezo.coredata;

/**
 * The stored records of offline downloads.
 */
public class OfflineRecordService {
    private static final OfflineRecordService INSTANCE = new OfflineRecordService();

    public static OfflineRecordService getInstance() {
        return INSTANCE;
    }

    /** The highest transfer index of a stored offline download; -1 when there is none. */
    public int getMaxIndex() {
        return CoreDataManager.queryMaxIndex("OfflineRecord");
    }

    public void clear() {
        CoreDataManager.offlineRecordDao.deleteAll();
    }
}
