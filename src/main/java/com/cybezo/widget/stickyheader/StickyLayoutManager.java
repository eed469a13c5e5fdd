package com.cybezo.widget.stickyheader;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.widget.stickyheader.exposed.StickyHeader;
import com.cybezo.widget.stickyheader.exposed.StickyHeaderHandler;

/**
 * A vertical LinearLayoutManager that pins the header of the first visible section to the top of
 * the list. The header is the last item at or above the first visible row that is a StickyHeader;
 * a copy of its row is drawn over the list, and the next header pushes it up as it arrives. Taps
 * on the pinned copy go to the clickable views of that copy, which carry the row's listeners.
 */
public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler headerHandler;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder headerHolder;
    /**
     * The position bound into headerHolder; NO_POSITION after each layout, so that the next draw
     * binds the header again with the data just laid out.
     */
    private int headerPosition = RecyclerView.NO_POSITION;
    private boolean headerShown;
    private int headerTop;
    private boolean touchOnHeader;

    private final RecyclerView.ItemDecoration headerPainter = new RecyclerView.ItemDecoration() {
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawHeader(c, parent);
        }
    };

    private final RecyclerView.OnItemTouchListener headerTouch = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return onHeaderTouch(e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            onHeaderTouch(e);
        }
    };

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context, VERTICAL, false);
        this.headerHandler = headerHandler;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        view.addItemDecoration(headerPainter);
        view.addOnItemTouchListener(headerTouch);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(headerPainter);
        view.removeOnItemTouchListener(headerTouch);
        recyclerView = null;
        headerHolder = null;
        headerShown = false;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        headerPosition = RecyclerView.NO_POSITION;
    }

    private boolean isHeader(int position) {
        return headerHandler.getItem(position) instanceof StickyHeader;
    }

    private void drawHeader(Canvas c, RecyclerView parent) {
        headerShown = false;
        int top = parent.getPaddingTop();
        View first = null;
        for (int i = 0; i < getChildCount() && first == null; i++) {
            View child = getChildAt(i);
            if (!((RecyclerView.LayoutParams) child.getLayoutParams()).isItemRemoved() && getDecoratedBottom(child) > top) {
                first = child;
            }
        }
        if (first == null) {
            return;
        }
        int firstPosition = Math.min(getPosition(first), getItemCount() - 1);
        int position = firstPosition;
        while (position >= 0 && !isHeader(position)) {
            position--;
        }
        // No header above the first row, or the header row itself is still fully in place.
        if (position < 0 || (position == firstPosition && getDecoratedTop(first) >= top)) {
            return;
        }
        View header = bindHeader(parent, position);
        int height = header.getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            int childPosition = getPosition(getChildAt(i));
            if (childPosition > position && childPosition < getItemCount() && isHeader(childPosition)) {
                top = Math.min(top, getDecoratedTop(getChildAt(i)) - height);
                break;
            }
        }
        headerTop = top;
        headerShown = true;
        c.save();
        c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(),
                parent.getHeight() - parent.getPaddingBottom());
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restore();
    }

    private View bindHeader(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int viewType = adapter.getItemViewType(position);
        if (headerHolder == null || headerHolder.getItemViewType() != viewType) {
            headerHolder = adapter.createViewHolder(parent, viewType);
            headerPosition = RecyclerView.NO_POSITION;
        }
        View view = headerHolder.itemView;
        if (headerPosition != position) {
            adapter.bindViewHolder(headerHolder, position);
            headerPosition = position;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    private boolean isOnHeader(MotionEvent e) {
        return headerShown && recyclerView != null && e.getY() >= headerTop
                && e.getY() < headerTop + headerHolder.itemView.getHeight()
                && e.getX() >= recyclerView.getPaddingLeft()
                && e.getX() < recyclerView.getPaddingLeft() + headerHolder.itemView.getWidth();
    }

    /**
     * A gesture that starts on the pinned header belongs to it; lifting the finger on it clicks the
     * view under the finger. RecyclerView hands the lift either to onInterceptTouchEvent or to
     * onTouchEvent, so both come here.
     */
    private boolean onHeaderTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchOnHeader = isOnHeader(e);
        } else if (action == MotionEvent.ACTION_UP && touchOnHeader && isOnHeader(e)) {
            View target = findClickable(headerHolder.itemView, e.getX() - recyclerView.getPaddingLeft(), e.getY() - headerTop);
            if (target != null) {
                target.performClick();
            }
        }
        boolean onHeader = touchOnHeader;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchOnHeader = false;
        }
        return onHeader;
    }

    /**
     * The innermost enabled, clickable view at (x, y), in the coordinates of view.
     */
    private static View findClickable(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    View target = findClickable(child, x - child.getLeft(), y - child.getTop());
                    if (target != null) {
                        return target;
                    }
                }
            }
        }
        return view.isClickable() && view.isEnabled() ? view : null;
    }
}
