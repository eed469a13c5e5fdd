package com.cybezo.preview.page;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;

/**
 * What a preview page is told while its file loads: the local file to show, a picture to show
 * until the media is ready, the progress, and the failure.
 */
public interface PreviewPageInterface {
    void loadLocalSource(LoadPreviewRequest request, PreviewParams previewParams);

    void onExamplePreviewLoaded(LoadPreviewRequest request, PreviewParams previewParams, FileItem fileItem);

    void updateLoadingState(FileItem fileItem, String status, String message, int progress);

    void onPreviewFailed(LoadPreviewRequest request, DataTypes.Representation representation, Exception exception);
}
