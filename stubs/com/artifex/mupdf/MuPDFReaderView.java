// Stand-in for MuPDF's MuPDFReaderView (com.artifex.mupdf), which no Maven registry serves: shows
// one page of its adapter at a time; a fling sideways moves to the next or previous page and a
// single tap is reported as a tap on the document area.
package com.artifex.mupdf;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class MuPDFReaderView extends FrameLayout {
    private Adapter adapter;
    private int current;
    private View pageView;
    private final GestureDetector gestures;

    public MuPDFReaderView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTapMainDocArea();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                setDisplayedViewIndex(current + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        current = 0;
        showPage();
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    /**
     * Shows page i and reports the move; an index outside the adapter's pages is ignored.
     */
    public void setDisplayedViewIndex(int i) {
        if (adapter == null || i < 0 || i >= adapter.getCount()) {
            return;
        }
        current = i;
        showPage();
        onMoveToChild(i);
    }

    protected void onMoveToChild(int i) {
    }

    protected void onTapMainDocArea() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    private void showPage() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        View view = adapter.getView(current, pageView, this);
        if (view != pageView) {
            if (pageView != null) {
                removeView(pageView);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pageView = view;
        }
    }
}
