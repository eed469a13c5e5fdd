package com.cybezo.folderlist.folderpage;

import com.cybezo.model.SpaceType;

/**
 * The top of the collaboration space: the folders the user shares with colleagues, the user's own
 * and those the user was invited to.
 */
public class CollaberFolderFragment extends FolderFileListFragment {

    @Override
    protected SpaceType getRootSpaceType() {
        return new SpaceType(SpaceType.Type.collab_space);
    }
}
