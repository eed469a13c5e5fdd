package com.cybezo.folderlist.home;

import com.cybezo.folderselect.SpaceLocation;

/**
 * The place to work in, once the user has chosen it.
 */
public interface RequestSpaceLocationCallback {
    void onSpaceSelect(SpaceLocation location);
}
