package com.cybezo.network;

/**
 * Hears of the error of a NetworkManager call, which then returns null; returns true when it dealt
 * with the error.
 */
public interface ExceptionHandleCallBack {
    boolean handleException(NetworkException exception);
}
