package com.cybezo.fileload;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.BasePreviewHelper;

import java.io.Serializable;

/**
 * What a preview page is asked to show: the file, the kind of representation, and whether it is
 * the file as a review shows it or one of its earlier versions.
 */
public class LoadPreviewRequest implements Serializable {
    public FileItem fileItem;
    public DataTypes.Representation_Kind kind;
    public boolean isReviewFile;
    public long review_id;
    public boolean isOriginFile;
    public DataTypes.FileVersion fileVersion;

    /** The current version of the file, in the kind it is previewed in. */
    public static LoadPreviewRequest getPreviewInstance(FileItem fileItem) {
        LoadPreviewRequest request = new LoadPreviewRequest();
        request.fileItem = fileItem;
        request.kind = BasePreviewHelper.getRepresentationKind(fileItem);
        return request;
    }

    /** The key of the version shown: the earlier version's, else the file's own. */
    public String getFileVersionKey() {
        return isOriginFile && fileVersion != null ? fileVersion.file_version_key : fileItem.getFile_version_key();
    }
}
