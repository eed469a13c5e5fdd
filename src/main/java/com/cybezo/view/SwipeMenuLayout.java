/*
 * Lays out the first child at the row's full width and puts the other children side by side past
 * its right edge, then scrolls the whole group horizontally to uncover them. onInterceptTouchEvent
 * records where a gesture starts and decides whether to take it from the children. onTouchEvent
 * then follows the finger with scrollTo and on release hands the end position to settleTo.
 * settleTo starts the Scroller, and computeScroll applies its position frame by frame. The scroll
 * offset itself is the open state all of these share.
 */
package com.cybezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content, filling the row, and whose other children are menu
 * buttons laid out past its right edge. Dragging the row to the left uncovers them; let go past
 * half their width, it opens, otherwise it closes. A tap on the content of an open row closes it.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Drives the release animation: settleTo starts it and computeScroll reads it once per frame.
     */
    private final Scroller scroller;
    /**
     * How far, in pixels, a finger must move before a gesture counts as a drag.
     */
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private float downX;
    private float downY;
    /**
     * Scroll offset when the gesture began, so a drag on an open row continues from where it
     * stands instead of jumping to 0.
     */
    private int downScroll;
    /**
     * Set once the current gesture is recognised as a swipe; cleared on down and on release.
     */
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        // Disabling snaps the row shut without animation, aborting any settle first so
        // computeScroll cannot scroll it open again.
        if (!swipeEnabled) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    public boolean isOpen() {
        // Any leftward scroll counts as open, including a partly dragged or still settling row.
        return getScrollX() > 0;
    }

    public void close() {
        settleTo(0);
    }

    /**
     * Sums the measured widths of the non-GONE children after the first, so it is valid only after
     * onMeasure. With no buttons it is 0, and drags are clamped to 0.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // First pass against the parent's specs, to learn the content's natural height, and its
        // width when the width is unspecified.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        // The content fills the row; the buttons take the row's height.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Buttons get an unspecified parent spec, so a fixed layout width is used as is and
            // anything else lets them size to their content.
            int childWidth = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().width);
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each visible child starts where the previous one ends: a 1080 px content and two 200 px
        // buttons sit at 0-1080, 1080-1280 and 1280-1480, and getMenuWidth is 400.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taking the down on an open row's content sends the whole gesture to
                // onTouchEvent, whose release without a drag closes the row. getX plus the scroll
                // is the touch's place in the row: width 1080, scroll 400 and x 700 give 1100, a
                // button, so the button gets the tap.
                downX = event.getX();
                downY = event.getY();
                downScroll = getScrollX();
                dragging = false;
                scroller.abortAnimation();
                // A tap on the content of an open row only closes it.
                return isOpen() && event.getX() + getScrollX() < getWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Only a move past the slop that is more horizontal than vertical counts, so
                // vertical list scrolling still reaches the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the later moves and the release coming here even when no
                // child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // A gesture that reached here without the intercept check starts dragging on slop
                // alone, without the direction test.
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A leftward move makes dx negative, so the scroll grows, clamped to 0..menu
                    // width: downScroll 0 and dx -150 give 150; dx -600 with a 400 px menu gives
                    // 400.
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), (int) (downScroll - dx))), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Snaps to the nearer end: with a 400 px menu, 201 opens fully and 200 closes.
                    settleTo(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0);
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void settleTo(int x) {
        scroller.abortAnimation();
        // Animates by the remaining distance over 200 ms; invalidate brings the draw that calls
        // computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current x and asks for another frame until the
        // animation is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
