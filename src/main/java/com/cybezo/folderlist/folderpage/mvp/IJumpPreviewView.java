package com.cybezo.folderlist.folderpage.mvp;

import com.cybezo.model.item.FileItem;

/**
 * A page that opens the file a JumpPreviewPresenter found.
 */
public interface IJumpPreviewView {
    void onFileClicked(FileItem fileItem);
}
