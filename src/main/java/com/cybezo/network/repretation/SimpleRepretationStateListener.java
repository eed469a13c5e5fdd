/*
 * Implements every RepretationStateListener callback as an empty method, so a caller can override
 * only the events it cares about and let the rest drop silently.
 */
package com.cybezo.network.repretation;

import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.DataTypes.Representation_Kind;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;

/**
 * RepretationManager forwards every callback to the caller's listener, so any method left
 * unchanged here just ignores that event.
 */
public class SimpleRepretationStateListener implements RepretationStateListener {
    @Override
    public void onGenerated(FileItem item, Representation_Kind kind, Representation representation) {

    }

    @Override
    public void onAttempt(FileItem item, Representation_Kind kind, Representation representation, int attempts) {

    }

    @Override
    public void onError(FileItem item, Representation_Kind kind, Representation representation, NetworkException exception) {

    }

    @Override
    public void onPending(FileItem item, Representation_Kind kind, Representation representation) {

    }
}
