/*
 * getItemOffsets and onDraw both ask getDivider for each row, so the gap left after a row and the
 * divider painted into it come from one choice. That choice reads the holder's adapter position at
 * each call, so a DividerOperateInterface holder may give each position its own drawable.
 * Orientation and the last-row rule are fixed when the decoration is built.
 */
package adapterdelegates;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider after each row: below it in a vertical list, right of it in a horizontal one.
 * A row whose holder is a DividerOperateInterface gets the holder's divider (none when that is
 * null); other rows get the theme's list divider. The last row gets one only when asked.
 */
public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Implemented by row holders that choose their own divider.
     */
    public interface DividerOperateInterface {
        Drawable getDivider(int position);
    }

    private final Drawable defaultDivider;
    private final int orientation;
    private final boolean showLastDivider;

    public ListDividerItemDecoration(Context context) {
        this(context, LinearLayoutManager.VERTICAL, false);
    }

    public ListDividerItemDecoration(Context context, int orientation, boolean showLastDivider) {
        // The theme's listDivider is read once and the TypedArray is recycled at once. If the
        // theme sets none, defaultDivider is null, and plain rows get neither a divider nor a gap.
        TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        defaultDivider = attrs.getDrawable(0);
        attrs.recycle();
        this.orientation = orientation;
        this.showLastDivider = showLastDivider;
    }

    private Drawable getDivider(View child, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        int position = holder.getAdapterPosition();
        // A row with no adapter position gets nothing. With 5 items and showLastDivider false,
        // position 4 (the last) also gets nothing.
        if (position == RecyclerView.NO_POSITION || (!showLastDivider && position == state.getItemCount() - 1)) {
            return null;
        }
        if (holder instanceof DividerOperateInterface) {
            return ((DividerOperateInterface) holder).getDivider(position);
        }
        return defaultDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = getDivider(view, parent, state);
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom gets space, the height of the divider's intrinsic size. A drawable
            // with no intrinsic size reports -1, which Math.max turns into 0.
            outRect.set(0, 0, 0, Math.max(divider.getIntrinsicHeight(), 0));
        } else {
            outRect.set(0, 0, Math.max(divider.getIntrinsicWidth(), 0), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable divider = getDivider(child, parent, state);
            if (divider == null) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts below the child's bottom margin and moves with the child's
                // translation, so it follows animated rows. It spans the width inside the parent's
                // padding.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + Math.max(divider.getIntrinsicHeight(), 0));
            } else {
                // Horizontal lists mirror this: the divider starts right of the margin and takes
                // the full height inside the padding.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + Math.max(divider.getIntrinsicWidth(), 0),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
