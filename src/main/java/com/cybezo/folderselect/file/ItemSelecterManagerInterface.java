/*
 * Lets a file picker report a chosen file and ask which kinds of selection are allowed.
 */
package com.cybezo.folderselect.file;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.FileItem;

public interface ItemSelecterManagerInterface {
    boolean onItemSelected(FileItem fileItem, SpaceLocation spaceLocation);

    boolean allowsSelection();

    boolean allowsMultiSelect();
}
