/*
 * Shows a file's tags as one strip of small labels followed by a count label, hiding tags that
 * would not leave room for the count. setTags rebuilds the children as one text view per tag in
 * list order, then appends the count view as the last child. onMeasure walks the children left to
 * right, and from the first tag that leaves less than collapseWidth to spare it hides that tag and
 * all later tags and shows the count. onLayout then places whatever is still visible.
 * firstHiddenIndex and countView are shared by setTags and onMeasure and carry over between
 * measure passes.
 */
package com.cybezo.folderlist.tag;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.Tag;
import com.cybezo.utils.SystemHelper;

import java.util.List;

public class ClipLabels extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;
    private Context context;

    /**
     * Room kept free at the end of the row for the count label; initialize sets it to 100dp.
     */
    private int collapseWidth = 0;
    private List<Tag> tags;
    /**
     * Child index of the first tag hidden for lack of room, or -1 while nothing is hidden. Only
     * setTags resets it, and no code makes a hidden tag visible again, so a tag hidden once stays
     * hidden until the next setTags.
     */
    private int firstHiddenIndex = -1;
    private TextView countView;

    public ClipLabels(Context context) {
        super(context);
        initialize(context);
    }

    public ClipLabels(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ClipLabels(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Called from every constructor; labels are spaced 6dp apart both across and down.
     */
    protected void initialize(Context context) {
        this.context = context;
        countView = null;
        firstHiddenIndex = -1;
        collapseWidth = SystemHelper.dpToPx(context, 100);
        verticalSpacing = SystemHelper.dpToPx(context, 6);
        horizontalSpacing = SystemHelper.dpToPx(context, 6);
    }

    /**
     * Replaces all children: earlier labels and the count view are removed and the hidden state is
     * reset before one label per tag is added in list order. The count view goes last, which
     * onMeasure relies on when it treats the final child as the count.
     */
    public void setTags(Context context, List<Tag> tags) {
        removeAllViews();
        this.tags = tags;
        countView = null;
        firstHiddenIndex = -1;
        int horizontalPadding = SystemHelper.dpToPx(context, 6);
        int verticalPadding = SystemHelper.dpToPx(context, 3);
        for (int i = 0; i < tags.size(); i++) {
            AppCompatTextView tagView = new AppCompatTextView(context);
            tagView.setBackgroundResource(R.drawable.file_label_bg);
            tagView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SystemHelper.dpToPx(context, 18)));
            tagView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            tagView.setGravity(Gravity.CENTER);
            tagView.setSingleLine();
            tagView.setMaxLines(1);
            tagView.setTextAppearance(this.context, R.style.adapterLabel_fileTag);
            tagView.setText(tags.get(i).name);
            addView(tagView);
        }

        addCountLabel(context);
    }

    /**
     * Appends the count label as the last child and keeps it in countView. Its text is formatted
     * with tags.size(), so tags must already be set.
     */
    public void addCountLabel(Context context) {
        AppCompatTextView countView = new AppCompatTextView(context);
        countView.setSingleLine();
        countView.setMaxLines(1);
        countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SystemHelper.dpToPx(context, 18)));
        countView.setGravity(Gravity.CENTER);
        countView.setTextAppearance(this.context, R.style.adapterLabel_fileTag);
        countView.setText(getResources().getString(R.string.labels_count, tags.size()));
        addView(countView);
        this.countView = countView;
    }

    @Override
    protected void onLayout(boolean changed, final int l, final int t, final int r, final int b) {
        int curH = 0;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int maxRight = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                curH = Math.max(childHeight, curH);
                if (paddingLeft + childWidth + getPaddingRight() > maxRight) {// go next line
                    paddingLeft = getPaddingLeft();
                    paddingTop = paddingTop + curH + verticalSpacing;
                    curH = childHeight;
                }
                child.layout(paddingLeft, paddingTop, paddingLeft + childWidth, paddingTop + childHeight);
                paddingLeft = paddingLeft + childWidth + horizontalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // The usable width is 95% of the resolved width; e.g. a 400px spec gives 380px, and the
        // view always reports that width.
        int maxRight = resolveSize(100, widthMeasureSpec);
        maxRight = (int) (maxRight * 0.95);
        int maxBottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width);
                final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                final int childWidth = child.getMeasuredWidth();
                maxBottom = Math.max(child.getMeasuredHeight(), maxBottom);
                // A child triggers collapse when, placed at the current x, it leaves less than
                // collapseWidth before maxRight. E.g. with maxRight 380, collapseWidth 100,
                // spacing 6, no padding and three 120px tags: tag 0 needs 220, tag 1 needs 346,
                // but tag 2 needs 472. So index 2 becomes firstHiddenIndex, and only tags 0 and 1
                // stay shown.
                if (paddingLeft + childWidth + getPaddingRight() + collapseWidth >= maxRight) {//collapseWidth keeps enough room to show the count textView
                    if (firstHiddenIndex < 0) {
                        firstHiddenIndex = i;
                    }
                    // Hides every child from the first hidden one up to, but not including, the
                    // last child. Those children are GONE for the rest of the loop and are
                    // skipped, while the count view is forced visible.
                    for (int j = firstHiddenIndex; j < getChildCount() - 1; j++) {
                        if (getChildAt(j) != countView) {
                            getChildAt(j).setVisibility(View.GONE);
                        }
                    }
                    getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);// set count view visible
                } else if (firstHiddenIndex >= getChildCount() - 1 || firstHiddenIndex == -1) {
                    countView.setVisibility(View.GONE);
                }
                // A firstHiddenIndex of 0 means even the first tag did not fit, so the count
                // stands alone with the include_labels_by_count wording.
                if (firstHiddenIndex == 0) {//no tag fits, the count view shows the whole text
                    countView.setText(getResources().getString(R.string.include_labels_by_count, tags.size()));
                }
                // x advances by this child's width even when the child was just hidden, so the
                // count view's own check in this pass starts from that position.
                paddingLeft = paddingLeft + childWidth + horizontalSpacing;
            }
        }
        int width = maxRight;
        // paddingTop never changes during the pass, so the measured height is one row: the tallest
        // visible child plus the vertical padding.
        int height = paddingTop + maxBottom + getPaddingBottom() + 0;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }
}
