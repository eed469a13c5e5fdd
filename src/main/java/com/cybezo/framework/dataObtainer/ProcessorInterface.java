/*
 * Supplies a value loaded from the network, which may throw, or loaded locally.
 */
package com.cybezo.framework.dataObtainer;

import com.cybezo.network.NetworkException;

public interface ProcessorInterface<T> {
    T loadFromNetwork() throws NetworkException;

    T loadFromLibrary();
}
