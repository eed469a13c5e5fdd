/*
 * Lays out a horizontal LinearLayout with one ImageView of equal width per page.
 * setThumbImageCount rebuilds them and asks the ThumbPageLoad for each image. Every touch is
 * intercepted from the children and its x is mapped to a page index. That page is highlighted
 * through setSelection, and the OnSeekChangeListener hears start on down, progress on each page
 * change, stop on up and cancel on cancel. pageSize and selection are the state the methods share.
 */
package com.cybezo.decoder.thumb.seekbar;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A strip of page thumbnails, one per page, that works as a seek bar: touching or dragging over it
 * selects the page under the finger. The selected thumbnail is shown opaque, the others dimmed.
 */
public class ThumbTouchView extends LinearLayout {

    /**
     * pageNum is zero-based; the loader fills thumbnailImage itself.
     */
    public interface ThumbPageLoad {
        void requestLoad(ImageView thumbnailImage, int pageNum);
    }

    public interface OnSeekChangeListener {
        /**
         * newProgress is the zero-based page under the finger.
         */
        void onProgressChanged(ThumbTouchView seekBarView, int newProgress);

        void onStopTrackingTouch(ThumbTouchView seekBarView);

        void onStartTrackingTouch(ThumbTouchView seekBarView);

        /**
         * Sent on ACTION_CANCEL instead of onStopTrackingTouch.
         */
        void onProgressChangeCanceled();
    }

    private static final float DIMMED = 0.5f;

    private ThumbPageLoad thumbPageLoad;
    private OnSeekChangeListener seekChangeListener;
    private int pageSize;
    /**
     * -1 means no page is selected; reset on every rebuild.
     */
    private int selection = -1;

    public ThumbTouchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setRequestThumbPageLoad(ThumbPageLoad thumbPageLoad) {
        this.thumbPageLoad = thumbPageLoad;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.seekChangeListener = listener;
    }

    /**
     * Lays out one thumbnail per page and asks for each page's image.
     */
    public void setThumbImageCount(int count) {
        // A count of 0 leaves the strip empty; onTouchEvent then ignores touches.
        removeAllViews();
        pageSize = count;
        selection = -1;
        for (int i = 0; i < count; i++) {
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            thumb.setAlpha(DIMMED);
            // Width 0 with weight 1 gives every thumbnail an equal share of the strip.
            addView(thumb, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // A loader set after this call gets no requests for the thumbnails already made.
            if (thumbPageLoad != null) {
                thumbPageLoad.requestLoad(thumb, i);
            }
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setSelection(int page) {
        // Out-of-range pages are ignored; with no pages every call is ignored.
        if (page < 0 || page >= pageSize) {
            return;
        }
        // Dims the old selection only if that child still exists.
        if (selection >= 0 && selection < getChildCount()) {
            getChildAt(selection).setAlpha(DIMMED);
        }
        selection = page;
        getChildAt(page).setAlpha(1f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keeps every touch from the children so onTouchEvent sees the whole gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, and seekTo would divide by it; returning false also leaves
        // such touches unconsumed.
        if (pageSize == 0 || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (seekChangeListener != null) seekChangeListener.onStartTrackingTouch(this);
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                // The lift position counts as a last seek before the stop is reported.
                seekTo(event.getX());
                if (seekChangeListener != null) seekChangeListener.onStopTrackingTouch(this);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // No seek on cancel; the selection stays at the last page reached.
                if (seekChangeListener != null) seekChangeListener.onProgressChangeCanceled();
                return true;
            default:
                return false;
        }
    }

    private void seekTo(float x) {
        // Scales x to a page: width 500, 10 pages, x 137 gives 1370 / 500 = 2. A finger dragged
        // past either edge is clamped to page 0 or pageSize - 1.
        int page = Math.max(0, Math.min(pageSize - 1, (int) (x * pageSize / getWidth())));
        // Moving within one thumbnail reports nothing; only a change of page is reported.
        if (page != selection) {
            setSelection(page);
            if (seekChangeListener != null) seekChangeListener.onProgressChanged(this, page);
        }
    }
}
