/*
 * Previews items stored for offline use. The item's OfflineItemService record gives both the
 * viewer type and the saved file path. loadSource passes an existing saved file to loadLocalSource
 * with the record's name and file version key, and shows the generic failure when the record or
 * the file is missing. refreshFileItem writes the new version key and item into the record before
 * reloading the page on the UI thread.
 */
package com.cybezo.preview.page;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.utils.SystemHelper;

import java.io.File;

public class OfflinePreviewPageFragment extends BasePreviewFragment {
    private OfflineItem offlineItem;

    @Override
    protected Previewable createPreviewable(FileItem fileItem, LoadPreviewRequest param) {
        // The viewer follows the record's representation kind: pdf, video and audio get their own
        // fragments, and every other kind gets the image viewer.
        offlineItem = OfflineItemService.getInstance().getItem(fileItem.getItemId());
        return offlineItem.kind.equals(DataTypes.Representation_Kind.pdf) ?
                new PdfDecoderFragment() : offlineItem.kind.equals(DataTypes.Representation_Kind.video) ? new VideoPreviewFragment() :
                offlineItem.kind.equals(DataTypes.Representation_Kind.audio) ? new AudioPreviewFragment() : new ImageDecoderFragment();
    }

    @Override
    protected void loadSource(LoadPreviewRequest loadParam) {
        // Does nothing unless the fragment is added.
        if (isAdded()) {
            FileItem fileItem = getFileItem();
            OfflineItem offlineItem = OfflineItemService.getInstance().getItem(fileItem.getItemId());
            if (offlineItem != null && SystemHelper.fileExists(offlineItem.fileSaveIn)) {
                // The saved file's URI, the record's name and its file version key go into the
                // params, and loadLocalSource then decrypts the file or displays it.
                loadLocalSource(loadParam, PreviewParams.create(Uri.fromFile(new File(offlineItem.fileSaveIn)), offlineItem.name(), null, offlineItem.file_version_key));
            } else {
                showError(null, getString(R.string.preview_fail));
            }
        }
    }


    @Override
    public void refreshFileItem(final FileItem fileItem) {
        // The record is updated and saved before the reload, so the new request reads the new
        // version key from it.
        OfflineItem offlineItem = OfflineItemService.getInstance().getItem(fileItem.id);
        offlineItem.file_version_key = fileItem.getFile_version_key();
        offlineItem.setFileItem(fileItem);
        OfflineItemService.getInstance().saveItem(offlineItem);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPreview(LoadPreviewRequest.getPreviewInstance(fileItem));
            }
        });
    }

    @Override
    public void onViewReady(boolean setUserVisibleHint, @Nullable Bundle savedInstanceState) {
        // The base class has already called showPreview with this request. When visible,
        // showPreview runs again, reusing the existing child because the request is equal; when
        // hidden, only the source is loaded again.
        super.onViewReady(setUserVisibleHint, savedInstanceState);
        LoadPreviewRequest param = getPreviewRequest();
        if (setUserVisibleHint) {
            showPreview(param);
        } else {
            loadSource(param);
        }
    }
}
