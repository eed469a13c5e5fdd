/*
 * Previews items fetched through a PreviewPageloadPresenter. The file type picks the viewer, and
 * loading is handed to the presenter, which is created on first use. When a local source arrives,
 * a missing file name is filled in and the base class decrypts or displays it, then the
 * LoadingBuilder dialog is dismissed on the UI thread. When the view is destroyed, the presenter's
 * preview is cancelled and its listeners for the current item are removed.
 */
package com.cybezo.preview.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.model.item.FileItem;

public class PreviewPageFragment extends BasePreviewFragment {


    private PreviewPageloadPresenter presenter;

    @Nullable
    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, savedInstanceState);
    }

    @Override
    protected Previewable createPreviewable(FileItem fileItem, LoadPreviewRequest param) {
        // The type checks run in order: image, video, audio, web page. Anything else falls through
        // to the PDF viewer.
        return CybezoFileCache.isImage(fileItem) ? new ImageDecoderFragment() :
                CybezoFileCache.isVideo(fileItem) ? new VideoPreviewFragment() :
                        CybezoFileCache.isAudio(fileItem) ? new AudioPreviewFragment() :
                                CybezoFileCache.isWebPage(fileItem) ? new WebPreviewFragment() : new PdfDecoderFragment();
    }

    @Override
    protected String getFragmentTag() {
        return PreviewPageFragment.class.toString();
    }

    @Override
    protected void loadSource(LoadPreviewRequest loadParam) {
        // Created lazily, with this fragment in both constructor roles, and reused for later
        // loads.
        if (presenter == null) {
            presenter = new PreviewPageloadPresenter(this, this);
        }
        presenter.loadPreview(loadParam);
    }


    @Override
    public void loadLocalSource(LoadPreviewRequest previewRequest, PreviewParams previewParams) {
        FileItem fileItem = getFileItem();
        if (previewParams.getFileName() == null) {
            previewParams.setFileName(fileItem.name);
        }
        super.loadLocalSource(previewRequest, previewParams);
        // Closes the loading dialog through the support fragment manager on the UI thread, after
        // the base class has started decrypting or displaying the file.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.dismiss(getSupportFragmentManager());
            }
        });
    }


    @Override
    public void refreshFileItem(final FileItem fileItem) {
        // Unlike the offline page, no stored record is updated. A fresh request for the item is
        // shown directly, and a new child is created when that request differs from the current
        // one.
        showPreview(LoadPreviewRequest.getPreviewInstance(fileItem));
    }

    @Override
    public void onViewReady(boolean setUserVisibleHint, @Nullable Bundle savedInstanceState) {
        super.onViewReady(setUserVisibleHint, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter exists only if loadSource ran. In that case its pending preview is
        // cancelled and its listeners for the current item are removed.
        if (presenter != null) {
            presenter.cancelPreview();
            presenter.unregisterListeners(getFileItem());
        }
    }
}
