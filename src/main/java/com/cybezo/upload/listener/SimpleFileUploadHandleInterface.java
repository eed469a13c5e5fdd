/*
 * Gives every FileUploadHandleInterface callback an empty body, so each of the four selections is
 * ignored unless a subclass overrides that method. The constructor only stores the page reference
 * it is given, and no method here reads it.
 */
package com.cybezo.upload.listener;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;

public class SimpleFileUploadHandleInterface implements FileUploadHandleInterface {
    private BasePageInterface page;


    public SimpleFileUploadHandleInterface(BasePageInterface page) {
        this.page = page;
    }

    @Override
    public void onLocationSelected(SpaceLocation spaceLocation) {

    }

    @Override
    public void onFileItemSelected(FileItem fileItem) {

    }

    @Override
    public void onPathSelected(String realPath) {

    }

    @Override
    public void onFilesSelected(ArrayList<UploadFileBeen> fileBeen) {

    }
}
