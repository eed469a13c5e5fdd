package com.cybezo.network.scene;

import com.cybezo.network.NetworkException;

/**
 * The outcome of a call sent with NetEngine's enqueue. Both methods run on the network thread;
 * a callback that touches views posts to the UI thread itself.
 */
public interface NetCallBack<T> {
    void onSuccess(T result);

    void onFailure(NetworkException exception);
}
