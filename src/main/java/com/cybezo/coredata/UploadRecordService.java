package com.cybezo.coredata;

import com.cybezo.model.transfer.UploadRecord;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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

    /** Keeps a finished upload, one row per uploaded file. */
    public void saveRecord(UploadRecord record) {
        CoreDataManager.uploadRecordDao.replace(record);
    }

    /** The finished uploads, the latest first. */
    public List<UploadRecord> queryFinishedRecords() {
        List<UploadRecord> records = CoreDataManager.uploadRecordDao.queryAll();
        Collections.sort(records, new Comparator<UploadRecord>() {
            @Override
            public int compare(UploadRecord a, UploadRecord b) {
                return Long.compare(b.getUpdateTime(), a.getUpdateTime());
            }
        });
        return records;
    }
}
