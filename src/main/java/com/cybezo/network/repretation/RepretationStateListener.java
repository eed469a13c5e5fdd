/*
 * Receives the events of one representation poll. onAttempt comes before each fetch, and at most
 * one of onGenerated, onError or onPending then ends the poll.
 */
package com.cybezo.network.repretation;

import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;

public interface RepretationStateListener {
    void onGenerated(FileItem item, DataTypes.Representation_Kind kind, Representation representation);

    void onAttempt(FileItem item, DataTypes.Representation_Kind kind, Representation representation, int attempts);

    /**
     * Either the representation or the exception may be null, depending on how the poll failed.
     */
    void onError(FileItem item, DataTypes.Representation_Kind kind, Representation representation, NetworkException exception);

    void onPending(FileItem item, DataTypes.Representation_Kind kind, Representation representation);

}
