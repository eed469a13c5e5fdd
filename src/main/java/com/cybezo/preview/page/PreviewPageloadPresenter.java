/*
 * Loads a preview for one file and turns helper callbacks into page updates. `loadPreview` stores
 * the request, registers listeners for the file, then sends the request to one of three helpers.
 * Yiqixie files go to `PreviewYiqixieHelper`, audio and video to `PreviewMediaHelper`, and
 * everything else to `PreviewFileHelper`. The three listener objects read the stored `request` to
 * filter events and to report loading progress, success or failure to `pageInterface`. Call
 * `loadPreview` before any callback can fire, and call `unregisterListeners` with the same item
 * when the page stops caring.
 */
package com.cybezo.preview.page;

import android.net.Uri;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.PreviewFileHelper;
import com.cybezo.network.helper.PreviewMediaHelper;
import com.cybezo.network.helper.PreviewYiqixieHelper;
import com.cybezo.network.helper.listener.PreviewStateChangeListener;

import java.io.File;

public class PreviewPageloadPresenter extends BaseEventPresenter {
    /**
     * Receives every progress, success and failure report produced by the listeners below.
     */
    PreviewPageInterface pageInterface;

    /**
     * Holds the most recent request; the listeners compare incoming items against its file and
     * pass it back to the page.
     */
    LoadPreviewRequest request;

    public PreviewPageloadPresenter(BasePageInterface bpi, PreviewPageInterface pageInterface) {
        super(bpi);
        this.pageInterface = pageInterface;
    }

    /**
     * Throws if called before `loadPreview`, because `request` is still null then; every listener
     * that filters by id relies on this.
     */
    final FileItem getFileItem() {
        return request.fileItem;
    }

    /**
     * Only documents and images are cancelled, through `PreviewFileHelper` with the request's
     * kind; media and Yiqixie loads are left running, and nothing happens before the first
     * request.
     */
    public void cancelPreview() {
        if (request != null && (CybezoFileCache.isDocument(request.fileItem) || CybezoFileCache.isImage(request.fileItem))) {
            PreviewFileHelper.getInstance().cancelPreview(request.fileItem, request.kind);
        }
    }

    /**
     * Replaces the stored request before the listeners are registered, so callbacks that arrive
     * early already see the new file.
     */
    public void loadPreview(LoadPreviewRequest request) {
        this.request = request;
        this.registerListeners(request.fileItem);

        // The Yiqixie check comes first, so a Yiqixie file never reaches the media or file
        // branches even if it is also audio or video.
        if (CybezoFileCache.isYiqixieFile(request.fileItem)) {
            if (request.isReviewFile) {
                PreviewYiqixieHelper.getInstance().requestReviewFile(request.fileItem, request.review_id);
            } else if (request.isOriginFile) {
                PreviewYiqixieHelper.getInstance().requestVersionFile(request.fileItem, request.getFileVersionKey());
            } else {
                PreviewYiqixieHelper.getInstance().requestFile(request.fileItem);
            }
        } else if (!CybezoFileCache.isAudio(request.fileItem) && !CybezoFileCache.isVideo(request.fileItem)) {
            // Review files and plain files both go through `openPreview` with the same arguments;
            // only origin files use the version download.
            if (request.isReviewFile) {
                PreviewFileHelper.getInstance().openPreview(request.fileItem, request.kind);
            } else if (request.isOriginFile) {
                PreviewFileHelper.getInstance().downloadByVersion(request.fileItem, request.kind, request.fileVersion);
            } else {
                PreviewFileHelper.getInstance().openPreview(request.fileItem, request.kind);
            }
        } else {
            if (request.isReviewFile) {
                PreviewMediaHelper.getInstance().requestReviewMedia(request.fileItem, request.review_id);
            } else if (request.isOriginFile) {
                PreviewMediaHelper.getInstance().requestMediaVersion(request.fileItem,request.fileVersion);
            } else {
                PreviewMediaHelper.getInstance().requestMedia(request.fileItem);
            }
        }
    }

    /**
     * The two checks are independent: a Yiqixie file that is not audio or video gets both the
     * Yiqixie callback and the transfer listener.
     */
    public void registerListeners(FileItem item) {
        if (CybezoFileCache.isYiqixieFile(item)) {
            PreviewYiqixieHelper.putCallback(item, yiqixieStateCallback);
        }
        if (CybezoFileCache.isAudio(item) || CybezoFileCache.isVideo(item)) {
            PreviewMediaHelper.putCallback(item, mediaStateCallback);
        } else {
            PreviewFileHelper.getInstance().getTransferUpdater().addTaggedListener(item, stateListener);
        }
    }

    /**
     * Mirrors `registerListeners` branch for branch, so both must be called with the same item to
     * remove what was added.
     */
    public void unregisterListeners(FileItem item) {
        if (CybezoFileCache.isYiqixieFile(item)) {
            PreviewYiqixieHelper.removeCallback(item);
        }
        if (CybezoFileCache.isAudio(item) || CybezoFileCache.isVideo(item)) {
            PreviewMediaHelper.removeCallback(item);
        } else {
            PreviewFileHelper.getInstance().getTransferUpdater().removeTaggedListener(item, stateListener);
        }
    }

    /**
     * Yiqixie results: the returned path is parsed as a URI and handed to the page as a local
     * source; `onPrepare` does nothing.
     */
    private PreviewYiqixieHelper.GetYiqixieStateCallback yiqixieStateCallback = new PreviewYiqixieHelper.GetYiqixieStateCallback() {
        @Override
        public void onUrlReady(FileItem fileItem, String path) {
            pageInterface.loadLocalSource(request, PreviewParams.fromUri(Uri.parse(path)));
        }

        @Override
        public void onError(NetworkException e) {
            pageInterface.onPreviewFailed(request, null, e);
        }

        @Override
        public void onPrepare(FileItem item) {
        }
    };

    private PreviewMediaHelper.GetMediaStateCallback mediaStateCallback = new PreviewMediaHelper.GetMediaStateCallback() {
        @Override
        public void onMediaPending(FileItem item) {

        }

        // Because of operator precedence, the status update runs when the item matches the current
        // video, or whenever the current file is audio, whatever the item id. A representation
        // with `media_status` "analysing" shows the analysing text. One with no media status and
        // status "generating" shows the remaining count, or the start text when `media_left` is 0.
        // "waiting" shows the waiting text. In every case progress is -1, and any other state is
        // ignored.
        @Override
        public void onMediaAttempt(FileItem item, DataTypes.Representation representation) {
            FileItem fileItem = getFileItem();
            if ((item.getItemId() == fileItem.getItemId() && CybezoFileCache.isVideo(fileItem)) || CybezoFileCache.isAudio(fileItem)) {
                if (representation.media_status != null && representation.media_status.equals(DataTypes.Representation_Media_Sattus.analysing.name())) {
                    pageInterface.updateLoadingState(item, representation.status, getString(R.string.analysing_file), -1);
                } else if (representation.media_status == null && representation.status.equals(DataTypes.Repertation_Status.generating.name())) {
                    if (representation.media_left != 0)
                        pageInterface.updateLoadingState(item, representation.status, getString(R.string.generating_file, representation.media_left), -1);
                    else
                        pageInterface.updateLoadingState(item, representation.status, getString(R.string.start_generating_file), -1);
                } else if (representation.media_status != null && representation.media_status.equals(DataTypes.Representation_Media_Sattus.waiting.name())) {
                    pageInterface.updateLoadingState(item, representation.status, getString(R.string.generate_waiting), -1);
                }
            }
        }

        @Override
        public void onMediaError(FileItem item, DataTypes.Representation representation, NetworkException e) {
            pageInterface.onPreviewFailed(request, null, e);
        }

        @Override
        public void onLocalMedia(FileItem item, OfflineItem offlineItem) {

        }

        // Only video is handed to the page here, using the representation's download URL;
        // generated audio produces no call.
        @Override
        public void onMediaGenerated(FileItem item, DataTypes.Representation representation) {
            if (CybezoFileCache.isVideo(item))
                pageInterface.onExamplePreviewLoaded(request, PreviewParams.fromUri(Uri.parse(representation.download_url)), item);
        }
    };
    /**
     * Transfer events for non-media files, with the same status handling for media representations
     * as the media callback. A transfer has two phases: `onRepresentationSuccess` sets progress to
     * 20, then `reportProgress` fills the range from 20 to 90 as the download advances.
     */
    private PreviewStateChangeListener stateListener = new PreviewStateChangeListener() {

        @Override
        public void onCancel(FileItem item, DataTypes.Representation_Kind kind) {
        }

        @Override
        public void reportProgress(FileItem item, long progress, long total) {
            // Events for other files are ignored. Progress maps into 20..90; for example progress
            // 50 of total 100 gives 20 + 3500/100 = 55.
            if (item.getItemId() == getFileItem().getItemId()) {
                pageInterface.updateLoadingState(item, DataTypes.Repertation_Status.generating.name(), getString(R.string.loading), (int) (20 + (progress * 70) / total));
            }
        }

        @Override
        public void onFault(FileItem item, DataTypes.Representation_Kind kind, NetworkException e) {
            pageInterface.onPreviewFailed(request, null, e);
        }

        @Override
        public void onSuccess(FileItem item, DataTypes.Representation_Kind kind, String localPath) {
            // A video without its own thumbnail gets one built from the item's version key and id,
            // using the 720 video image kind.
            if (item.getItemId() == getFileItem().getItemId()) {
                PreviewParams params = PreviewParams.fromUri(Uri.fromFile(new File(localPath)));
                if (CybezoFileCache.isVideo(getFileItem()) && params.getThumbnailUri() == null) {
                    String path = ImageLoaderHelper.getThumbnailUrl(item.getFile_version_key(), item.id, ImageLoaderHelper.IMAGE_KIND.image_video_720.name());
                    params.setThumbnailUri(Uri.parse(path));
                }
                pageInterface.loadLocalSource(request, params);
            }
        }

        // Same branch logic as `onMediaAttempt`, including the audio case that does not compare
        // ids.
        @Override
        public void onRepresentation(FileItem item, DataTypes.Representation representation) {
            FileItem fileItem = getFileItem();
            if ((item.getItemId() == fileItem.getItemId() && CybezoFileCache.isVideo(fileItem)) || CybezoFileCache.isAudio(fileItem)) {
                if (representation.media_status != null && representation.media_status.equals(DataTypes.Representation_Media_Sattus.analysing.name())) {
                    pageInterface.updateLoadingState(item, representation.status, getString(R.string.analysing_file), -1);
                } else if (representation.media_status == null && representation.status.equals(DataTypes.Repertation_Status.generating.name())) {
                    if (representation.media_left != 0)
                        pageInterface.updateLoadingState(item, representation.status, getString(R.string.generating_file, representation.media_left), -1);
                    else
                        pageInterface.updateLoadingState(item, representation.status, getString(R.string.start_generating_file), -1);
                } else if (representation.media_status != null && representation.media_status.equals(DataTypes.Representation_Media_Sattus.waiting.name())) {
                    pageInterface.updateLoadingState(item, representation.status, getString(R.string.generate_waiting), -1);
                }
            }
        }

        @Override
        public void onRepresentationSuccess(FileItem item, DataTypes.Representation representation) {
            if (item.getItemId() == getFileItem().getItemId()) {
                // A null representation is reported as "generated".
                String status = representation != null ? representation.status : DataTypes.Repertation_Status.generated.name();
                // Media and Yiqixie files jump straight to 100, since they have no later download
                // progress to report; other files stop at 20 and continue through
                // `reportProgress`.
                if (CybezoFileCache.isVideo(item) || CybezoFileCache.isAudio(item) || CybezoFileCache.isYiqixieFile(item)) {
                    pageInterface.updateLoadingState(item, status, getString(R.string.loading), 100);
                } else {
                    pageInterface.updateLoadingState(item, status, getString(R.string.loading), 20);
                }
            }
        }

    };
}
