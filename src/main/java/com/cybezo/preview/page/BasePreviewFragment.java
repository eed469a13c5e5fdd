/*
 * Hosts one preview page: a PageContainer that switches between loading, error and content states,
 * and a child Previewable fragment that renders the file. showPreview records the request, creates
 * or reuses the child under R.id.preview_content, then calls the subclass's loadSource. Results
 * come back through loadLocalSource, updateLoadingState, onPreviewFailed or
 * onExamplePreviewLoaded. A local file that is not yet decrypted is first decrypted into a
 * temporary cache, with its progress shown on the loading page, and the child then displays it on
 * the UI thread. showError picks the error text and the error page's button from an error code,
 * and the hosting activity, cast to IPageItemManagerView, is told to refresh or drop the item.
 */
package com.cybezo.preview.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.decoder.widget.DonutProgress;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BaseFragment;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.preview.exportfile.FileDownloadActivity;
import com.cybezo.preview.processor.IPageItemManagerView;
import com.cybezo.utils.AppDebug;
import com.cybezo.widget.view.PageContainer;

import java.io.File;

public abstract class BasePreviewFragment extends BaseFragment implements PreviewPageInterface {
    /**
     * Kept so it can be handed to each new child Previewable in showPreview and applied again once
     * the view is ready.
     */
    private OnTouchPageListener touchPageListener;
    /**
     * Request last passed to showPreview. A new request is compared against it to decide whether
     * the child fragment can be reused, and it is saved across instance state under the
     * "LoadPreviewRequest" key.
     */
    LoadPreviewRequest previewRequest;
    /**
     * Child fragment that renders the preview. It is null until showPreview runs while the
     * fragment is added, or until onCreate recovers it from the child fragment manager.
     */
    Previewable content;
    PageContainer pageContainer;
    /**
     * Taken from previewRequest.fileItem in showPreview. It decides the loading layout and
     * supplies the fallback file name and decryption key.
     */
    FileItem fileItem;
    IPageItemManagerView pageItemManagerView;
    ItemEventProcesser itemEventProcesser;
    ErrorPageHolder errorPageHolder;
    LoadingPageHolder loadingPageHolder;

    /**
     * Thumbnail adapters exist only for PDF content; any other Previewable type, or no content
     * yet, yields null.
     */
    @Nullable
    public RecyclerView.Adapter createAdapter(ImageSize size, PreviewItemViewHolder.OnItemClickListener onItemClickListener) {
        if (content == null || !(content instanceof PdfDecoderFragment))
            return null;
        else
            return ((PdfDecoderFragment) content).createPreviewAdapter(onItemClickListener, size.getWidth(), size.getHeight());
    }

    /**
     * Wraps the views of the container's error page. Its constructor reads pageContainer, so it
     * can only be built after onCreateView has inflated the container. Each setter skips a view
     * that the layout does not contain.
     */
    class ErrorPageHolder {
        TextView errorText;
        ImageView errorImage;
        Button errorButton;

        ErrorPageHolder() {
            View errorView = pageContainer.getErrorPage();
            errorText = (TextView) errorView.findViewById(R.id.preview_errorText);
            errorImage = (ImageView) errorView.findViewById(R.id.preview_errorImage);
            errorButton = (Button) errorView.findViewById(R.id.error_button);
        }

        void setErrorText(String errorText) {
            if (this.errorText != null) {
                this.errorText.setText(errorText);
            }
        }

        /**
         * Replaces any earlier click listener and makes the button visible.
         */
        void setButton(String text, View.OnClickListener listener) {
            if (errorButton != null) {
                errorButton.setText(text);
                errorButton.setOnClickListener(listener);
                errorButton.setVisibility(View.VISIBLE);
            }
        }

        void setButtonVisible(boolean visible) {
            if (errorButton != null) {
                errorButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * The click puts the container back into its loading state and runs showPreview again with
         * the stored request. Because the request is unchanged, the existing child fragment is
         * looked up and reused.
         */
        void showReloadButton() {
            errorPageHolder.setButton(getString(R.string.preview_reload_source), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageContainer.setIsLoading(true);
                    showPreview(previewRequest);
                }
            });
        }


        /**
         * The click exports the original file to the device (FileDownloadActivity), and has the
         * host refresh this item's view.
         */
        void showDownloadOriginButton() {
            errorPageHolder.setButton(getString(R.string.downloaded_origin_file), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), FileDownloadActivity.class).putExtra("ItemInfo", fileItem));
                    pageItemManagerView.refreshItemView(fileItem);
                }
            });
        }
    }

    /**
     * Chooses the loading layout by file type: images get a donut progress ring, and other files
     * get a progress bar in one of two layouts. Only one of progressBar and donutProgress is set,
     * and updateProgress relies on this to pick the one to move.
     */
    class LoadingPageHolder {
        ProgressBar progressBar;
        TextView loadingText;
        DonutProgress donutProgress;

        LoadingPageHolder() {
            if (CybezoFileCache.isImage(fileItem)) {
                pageContainer.setLoadingPage(LayoutInflater.from(getContext()).inflate(R.layout.viewer_image_loading, null));
                donutProgress = (DonutProgress) pageContainer.findViewById(R.id.loading_image_progress);
            } else if (CybezoFileCache.usesPlainLoadingPage(fileItem)) {
                pageContainer.setLoadingPage(LayoutInflater.from(getContext()).inflate(R.layout.loading, null));
                progressBar = (ProgressBar) pageContainer.findViewById(R.id.loading_progress);
            } else {
                pageContainer.setLoadingPage(LayoutInflater.from(getContext()).inflate(R.layout.viewer_loading, null));
                progressBar = (ProgressBar) pageContainer.findViewById(R.id.loading_progress);
            }
            // The loading text id is looked up for every layout. When a layout lacks it,
            // loadingText stays null and text updates are skipped.
            loadingText = (TextView) pageContainer.findViewById(R.id.loadingText);
            if (loadingText != null) {
                loadingText.setText(getString(R.string.repertation_download));
            }
        }

        /**
         * Progress only moves forward, and a value at or below the current one is ignored, so late
         * updates cannot make the indicator go back. For example, after 60, a report of 45 leaves
         * it at 60.
         */
        void updateProgress(int progress, String debugText) {
            if (progressBar != null) {
                if (progress > progressBar.getProgress()) {
                    progressBar.setProgress(progress);
                }
            } else {
                if (progress > donutProgress.getProgress()) {
                    donutProgress.setProgress(progress);
                }
            }
            // The text is rewritten only when it differs, so repeated progress ticks with the same
            // message do not reset it.
            if (loadingText != null && !debugText.equals(loadingText.getText().toString())) {
                loadingText.setText(debugText);
            }
        }
    }

    @Override
    @Nullable
    protected View onCreateView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        pageContainer = (PageContainer) LayoutInflater.from(getContext()).inflate(R.layout.layout_preview_page, null);
        // Both holders need pageContainer, so they are built right after inflation. The container
        // starts out not loading, and showPreview later switches it to loading.
        errorPageHolder = new ErrorPageHolder();
        loadingPageHolder = new LoadingPageHolder();
        pageContainer.setIsLoading(false);
        return pageContainer;
    }

    /**
     * Subclasses pick the concrete Previewable for the file. showPreview calls this only when no
     * reusable child exists.
     */
    protected abstract Previewable createPreviewable(FileItem fileItem, LoadPreviewRequest param);

    @Override
    protected String getFragmentTag() {
        return BasePreviewFragment.class.toString();
    }

    /**
     * Maps an error code to a message. The trimmed code must name a NetworkException.NetExcep
     * constant whose ErrorMsg message is non-empty. A null code, an unknown name (valueOf throws
     * IllegalArgumentException) or an empty message all fall back to the generic preview failure
     * text.
     */
    public String getErrorMessage(@Nullable String errorCode) {
        String message = null;
        if (errorCode == null) {
            message = getString(R.string.preview_fail);
        } else {
            try {
                NetworkException.ErrorMsg res = new NetworkException.ErrorMsg(NetworkException.NetExcep.valueOf(errorCode.trim()));
                if (!TextUtils.isEmpty(res.getMessage())) {
                    message = res.getMessage();
                } else {
                    message = getString(R.string.preview_fail);
                }
            } catch (IllegalArgumentException e) {
                message = getString(R.string.preview_fail);
            }
        }
        return message;
    }

    /**
     * Stores the listener for later children and passes it to the current child at once if one
     * exists.
     */
    public void setTouchPageListener(OnTouchPageListener listener) {
        this.touchPageListener = listener;
        if (content != null)
            content.setOnTouchPageListener(listener);
    }

    /**
     * Subclasses start fetching the source for the request; the outcome comes back through
     * loadLocalSource, updateLoadingState or showError.
     */
    protected abstract void loadSource(LoadPreviewRequest loadParam);


    @Override
    public void loadLocalSource(final LoadPreviewRequest loadParam, final PreviewParams previewParams) {
        String fileTag = getTag();
        AppDebug.debug(fileTag, "====================== ConcealUtils loadLocalSource " + previewParams.getFileName());
        // A missing file name is taken from the item. For videos, a missing thumbnail URI is built
        // from the item's version key, its id and the 720 video image kind.
        if (previewParams.getFileName() == null) {
            previewParams.setFileName(fileItem.name);
        }
        if (CybezoFileCache.isVideo(fileItem)) {
            if (previewParams.getThumbnailUri() == null) {
                previewParams.setThumbnailUri(Uri.parse(ImageLoaderHelper.getThumbnailUrl(fileItem.getFile_version_key(), fileItem.id, ImageLoaderHelper.IMAGE_KIND.image_video_720.name())));
            }
        }
        // Already decrypted sources are displayed right away. Otherwise the source path is
        // decrypted with the params' key, or with the item's file version key when that key is
        // empty. The decrypted file then replaces the source URI before display.
        if (previewParams.isDecrypted()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    content.displayPreview(previewParams);
                    pageContainer.setIsLoading(false);
                    pageItemManagerView.refreshItemView(fileItem);
                }
            });
        } else {
            ConcealUtils.decryptFileToTmpCache(previewParams.getSourceUri().getPath(), TextUtils.isEmpty(previewParams.getDecryptKey()) ? fileItem.getFile_version_key() : previewParams.getDecryptKey(), new ConcealUtils.OnDecryptingStateUpdateListener() {
                @Override
                public void onProgress(long total, long size) {
                    // The check that total is above zero guards the division. The multiplication
                    // is done in long before dividing, so small fractions are not lost. With total
                    // 200 and size 100, the reported progress is 100*90/200 = 45.
                    if (!isDetached() && total > 0) {
                        // decryption fills the first 90 percent of the progress
                        int per = (int) (size * 90 / total);
                        String fileTag = getTag();
                        AppDebug.debug(fileTag, "====================== ConcealUtils decryptingFileToTmpCache " + per + " total " + total + " decrypted " + size);
                        updateLoadingState(getFileItem(), DataTypes.Repertation_Status.generating_downloaded.name(), getString(R.string.loading), per);
                    }
                }

                @Override
                public void onDecrypted(final String unEncrypedPath) {

                    // Nothing is shown once the fragment is detached. The content check skips
                    // display when no child has been created.
                    if (!isDetached()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (content != null) {
                                    previewParams.setSourceUri(Uri.fromFile(new File(unEncrypedPath)));
                                    content.displayPreview(previewParams);
                                    pageContainer.setIsLoading(false);
                                    pageItemManagerView.refreshItemView(fileItem);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onPreviewFailed(LoadPreviewRequest loadParam, final DataTypes.Representation representation, final Exception exception) {
        if (exception != null) exception.printStackTrace();
        // Posted to the UI thread so the error page views can be updated from whichever thread
        // reports the failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Message priority is the representation's message when there is one, then the
                // exception's message, then the generic failure. The representation's details, or
                // a network exception's type, serve as the error code.
                showError(representation == null ? (exception instanceof NetworkException ? ((NetworkException) exception).getExceptionType().name() : null) : representation.details, representation == null ? exception == null ? getString(R.string.preview_fail) : exception.getMessage() : representation.message);
            }
        });
    }


    /**
     * Subclasses reload the page for an updated item.
     */
    public abstract void refreshFileItem(FileItem fileItem);

    /** The media's own address (or a picture of it) is shown as the preview. */
    @Override
    public void onExamplePreviewLoaded(LoadPreviewRequest request, PreviewParams previewParams, FileItem fileItem) {
        // Handled the same way as any local source, so decryption and display follow
        // loadLocalSource.
        loadLocalSource(request, previewParams);
    }


    @Override
    public void updateLoadingState(FileItem fileItem, String kind, final String message, final int progress) {
        // Posted to the UI thread because progress is also reported from the decryption callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingPageHolder.updateProgress(progress, message);
            }
        });
    }

    /**
     * Leaves the loading state and shows the error page. Its text is the given message, or
     * getErrorMessage(errorCode) when the message is empty.
     */
    protected void showError(@Nullable String errorCode, String message) {
        pageContainer.setIsLoading(false);
        pageContainer.setIsError(true);
        errorPageHolder.setErrorText(TextUtils.isEmpty(message) ? getErrorMessage(errorCode) : message);
        // The code is parsed again, without trimming. It stays unknown when the code is null or
        // names no constant.
        NetworkException.NetExcep res = NetworkException.NetExcep.unknown;
        try {
            if (errorCode != null)
                res = NetworkException.NetExcep.valueOf(errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The code picks the follow-up. Not found or access denied hands the item to the host.
        // Unknown replaces the text with the generic failure and offers a reload. The unsupported,
        // too large and long-running cases offer downloading the original, and any other code
        // hides the button. For example, "too_large" keeps the given message and shows the
        // download button.
        switch (res) {
            case resource_not_found:
            case resource_access_denied:
                pageItemManagerView.onItemNotAccessible(fileItem);
                break;
            case unknown:
                errorPageHolder.setErrorText(getString(R.string.preview_fail));
                errorPageHolder.showReloadButton();
                errorPageHolder.setButtonVisible(true);
                break;
            case media_not_support:
            case too_large:
            case repretation_need_long_times:
            case not_support:
            case preview_not_supported:
                errorPageHolder.showDownloadOriginButton();
                errorPageHolder.setButtonVisible(true);
                break;
            default:
                errorPageHolder.setButtonVisible(false);
                break;
        }
    }


    /**
     * Only PDF content has controls to show or hide; for other types this does nothing.
     */
    public void setDecoderEnabled(boolean enabled) {
        if (content != null && content instanceof PdfDecoderFragment)
            ((PdfDecoderFragment) content).setControlsVisible(enabled);
    }

    @Override
    public void onViewReady(boolean setUserVisibleHint, @Nullable Bundle savedInstanceState) {
        // Once the view exists, the stored touch listener is applied again and the stored request
        // is shown.
        super.onViewReady(setUserVisibleHint, savedInstanceState);
        setTouchPageListener(touchPageListener);
        showPreview(getPreviewRequest());
    }


    public int getPageCount() {
        // With no content yet, the page counts as one page.
        return content != null ? content.getPageCount() : 1;
    }

    public void setPreviewRequest(LoadPreviewRequest previewRequest) {
        this.previewRequest = previewRequest;
    }

    public FileItem getFileItem() {
        return fileItem;
    }


    public void showPreview(LoadPreviewRequest param) {
        Previewable localFragmentCache = null;
        boolean refreshTask = !param.equals(previewRequest); //task 发生了变化
        // The request and item are stored before the added check, so later reloads use them.
        // loadSource runs even when the fragment is not added and no child is made.
        setPreviewRequest(param);
        fileItem = previewRequest.fileItem;
        if (isAdded()) {
            pageContainer.setIsLoading(true);
            // The child already in R.id.preview_content is reused only when the request equals the
            // previous one. Otherwise createPreviewable makes a new one.
            if (!refreshTask) {
                localFragmentCache = (Previewable) getChildFragmentManager().findFragmentById(R.id.preview_content);
            }
            if (localFragmentCache == null) {//如果当前的fragment为空，则主动创建，否则直接复用之
                content = createPreviewable(param.fileItem, param);
            } else {
                content = localFragmentCache;
            }
            // A child that is already added is not committed again; a new one is put into the
            // preview content slot.
            if (!content.isAdded()) {
                getChildFragmentManager().beginTransaction().replace(R.id.preview_content, content).commit();
            }
            // Each child, new or reused, gets the current touch listener.
            content.setOnTouchPageListener(touchPageListener);
        }
        loadSource(param);

    }

    public LoadPreviewRequest getPreviewRequest() {
        return previewRequest;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement
        // IPageItemManagerView.
        pageItemManagerView = (IPageItemManagerView) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemEventProcesser = new ItemEventProcesser(this, null);
        // After a restore, the child fragment manager already holds the previous child, so content
        // is recovered from it before showPreview runs.
        if (savedInstanceState != null) {
            content = (Previewable) getChildFragmentManager().findFragmentById(R.id.preview_content);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("LoadPreviewRequest")) {
            previewRequest = (LoadPreviewRequest) savedInstanceState.getSerializable("LoadPreviewRequest");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment can compare against the same request and reload it.
        outState.putSerializable("LoadPreviewRequest", previewRequest);
    }
}
