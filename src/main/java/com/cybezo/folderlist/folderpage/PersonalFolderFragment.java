package com.cybezo.folderlist.folderpage;

import com.cybezo.model.SpaceType;

/**
 * The top of the user's personal space.
 */
public class PersonalFolderFragment extends FolderFileListFragment {

    @Override
    protected SpaceType getRootSpaceType() {
        return new SpaceType(SpaceType.Type.personal_space);
    }
}
