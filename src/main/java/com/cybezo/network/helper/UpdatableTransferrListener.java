package com.cybezo.network.helper;

import com.cybezo.network.helper.listener.OnTransferStateChangeListener;

/**
 * A transfer listener that only needs the record whose state changed.
 */
public abstract class UpdatableTransferrListener<T> implements OnTransferStateChangeListener<T> {
    protected abstract void onStateChange(T task);

    @Override
    public void onStateChange(T record, Object key, Object extra) {
        onStateChange(record);
    }
}
