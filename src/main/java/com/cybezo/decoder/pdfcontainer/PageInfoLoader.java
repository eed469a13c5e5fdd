package com.cybezo.decoder.pdfcontainer;

import com.cybezo.decoder.R;

/**
 * Lays an opened (and, when protected, authenticated) PDF out in the fragment's view: the reader
 * at the remembered page, the thumbnails and the page slider.
 */
public class PageInfoLoader {
    private final PdfDecoderFragment fragment;

    public PageInfoLoader(PdfDecoderFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Needs the fragment's view; a reader from an earlier load is replaced.
     */
    public void load() {
        if (fragment.pdfCore == null || fragment.contentLayout == null) {
            return;
        }
        if (fragment.readerView != null) {
            fragment.contentLayout.removeView(fragment.readerView);
        }
        fragment.initReaderView(fragment.pdfCore.getFileName());
        int thumbHeight = fragment.getResources().getDimensionPixelSize(R.dimen.decoder_thumb_view_height);
        fragment.createPreviewAdapter(null, thumbHeight * 3 / 4, thumbHeight);
        fragment.setupSlider();
    }

    /**
     * Drops the pending page-number and slider updates.
     */
    public void release() {
        fragment.previewHandler.removeCallbacksAndMessages(null);
    }
}
