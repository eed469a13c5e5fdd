/*
 * Declares four selection callbacks, one each for a space location, a file item, a path string and
 * a list of upload-file entries.
 */
package com.cybezo.upload.listener;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;

public interface FileUploadHandleInterface {
    void onLocationSelected(SpaceLocation spaceLocation);

    void onFileItemSelected(FileItem fileItem);

    void onPathSelected(String realPath);

    void onFilesSelected(ArrayList<UploadFileBeen> fileBeen);
}
