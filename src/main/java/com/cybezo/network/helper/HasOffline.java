package com.cybezo.network.helper;

/**
 * An item that shows whether an offline copy of it is kept.
 */
public interface HasOffline {
    void setOffline(boolean offline);
}
