package com.cybezo.coredata;

/**
 * The stored upload records.
 */
public class UploadRecordService {
    private static final UploadRecordService INSTANCE = new UploadRecordService();

    public static UploadRecordService getInstance() {
        return INSTANCE;
    }

    /** The highest transfer index of a stored upload; -1 when there is none. */
    public int getMaxIndex() {
        return CoreDataManager.queryMaxIndex("UploadRecord");
    }
}
