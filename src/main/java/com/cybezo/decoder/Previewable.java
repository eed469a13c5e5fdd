package com.cybezo.decoder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnTouchPageListener;

/**
 * A fragment that shows one local file or URL. The preview page hands it the source through
 * displayPreview; each decoder opens it in loadPreview.
 */
public abstract class Previewable extends Fragment {

    protected PreviewParams previewParams;
    /** The host that shows and hides the preview controls; a tap on the page switches them. */
    protected OnTouchPageListener previewController;
    private PreviewParams pendingParams;

    /**
     * Opens the source. Returns false when it cannot be opened.
     */
    public boolean loadPreview(PreviewParams params) {
        previewParams = params;
        return true;
    }

    /**
     * Shows the source now, or as soon as the view exists when the fragment has none yet.
     */
    public void displayPreview(PreviewParams params) {
        if (getView() != null) {
            loadPreview(params);
        } else {
            pendingParams = params;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingParams != null) {
            PreviewParams params = pendingParams;
            pendingParams = null;
            loadPreview(params);
        }
    }

    /** What the decoder was last given to show; null before. */
    public PreviewParams getPreviewParams() {
        return previewParams;
    }

    public void setOnTouchPageListener(OnTouchPageListener listener) {
        previewController = listener;
    }

    /**
     * Images and media are one page.
     */
    public int getPageCount() {
        return 1;
    }
}
