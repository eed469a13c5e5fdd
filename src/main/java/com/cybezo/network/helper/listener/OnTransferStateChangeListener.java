package com.cybezo.network.helper.listener;

/**
 * Told each time a transfer record's state changes, with the key it is tracked under and the data
 * its change was announced with.
 */
public interface OnTransferStateChangeListener<T> {
    void onStateChange(T record, Object key, Object extra);
}
