package com.cybezo.copymove;

import com.cybezo.folderselect.SpaceLocation;

/**
 * The outcome of a copy or a move into a location: the type ids of the items now there, or the
 * error. It may be told off the UI thread.
 */
public interface OnCopyMovUpdateListener {
    void onItemsCopied(SpaceLocation location, String[] itemIds);

    void onItemsMoved(SpaceLocation location, String[] itemIds);

    void onCopyFailed(Exception exception);

    void onMoveFailed(Exception exception);
}
