package com.cybezo.preview.processor;

import com.cybezo.model.transfer.OfflineItem;

/**
 * Told that the user chose to update an offline copy that has a newer version on the server.
 */
public interface NewVersionFoundListener {
    void onResult(OfflineItem offlineItem);
}
