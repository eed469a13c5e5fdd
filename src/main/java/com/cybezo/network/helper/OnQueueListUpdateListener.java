package com.cybezo.network.helper;

/**
 * Told the sizes of a transfer updater's active and failed lists after a task is added.
 */
public interface OnQueueListUpdateListener {
    void onQueueListUpdate(int activeCount, int failedCount);
}
