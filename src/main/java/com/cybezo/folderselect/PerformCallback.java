package com.cybezo.folderselect;

/**
 * The outcome of a background lookup, handed over on the thread that did it.
 */
public interface PerformCallback<T> {
    void onComplete(T result);
}
