/*
 * Changes a view's layout height on each frame, between zero and its measured full height, and
 * leaves it at WRAP_CONTENT when the animation ends.
 */
package com.cybezo.anim.animator;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Unfolds a view from no height to its full height (type 0, the view made visible first), or
 * folds it away and hides it (type 1).
 */
public class ExpandCollapseAnimation extends Animation {
    private static final int EXPAND = 0;
    private static final int COLLAPSE = 1;

    private final View view;
    private final int type;
    private final int fullHeight;

    public ExpandCollapseAnimation(View view, int type) {
        this.view = view;
        this.type = type;
        // The view is measured at its parent's width with an unbounded height, so fullHeight is
        // the height its content wants. The view must already have a parent and layout params.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        fullHeight = view.getMeasuredHeight();
        if (type == EXPAND) {
            view.getLayoutParams().height = 0;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // This is the fraction shown. With fullHeight 200 at interpolated time 0.25, expanding
        // gives 50 pixels and collapsing gives 150.
        float shown = type == EXPAND ? interpolatedTime : 1 - interpolatedTime;
        if (interpolatedTime < 1) {
            view.getLayoutParams().height = (int) (fullHeight * shown);
        } else {
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // GONE keeps a collapsed view hidden, since WRAP_CONTENT alone would give it its full
            // height again.
            if (type == COLLAPSE) {
                view.setVisibility(View.GONE);
            }
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
