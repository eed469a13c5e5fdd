/*
 * Keeps two parallel lists in stack order, index 0 at the bottom: the fragments and the frames
 * that host them, added and removed together. All movement goes through layoutPages, which shifts
 * the top page by an offset and the page below by a scaled amount. slide animates that offset and
 * runs a callback at its end, while a drag that starts at the left edge sets it directly from the
 * finger. The idle flag separates a settled stack from one in motion and gates detaching,
 * onSliding reports and the fade drawn in dispatchDraw. init must come before any add, since every
 * add and remove commits a transaction on its FragmentManager.
 */
package com.cybezo.widget.fragslide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of fragment pages, one above the other. A new page slides in from the right; the top
 * page slides out to the right when closed or when dragged from the left edge past a third of the
 * width, uncovering the page below it.
 */
public class FragSlideContainerView extends FrameLayout {
    /**
     * Length in milliseconds of every slide, both in and out.
     */
    private static final long SLIDE_DURATION = 250L;
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * pages.get(i) hosts fragments.get(i); every add and remove touches both lists at the same
     * index, so they stay the same length.
     */
    private final List<FrameLayout> pages = new ArrayList<>();
    /**
     * Black, its alpha set on each draw in dispatchDraw to darken the page under a sliding one.
     */
    private final Paint fadePaint = new Paint();
    /**
     * Width of the left-edge strip where a drag must start: 20 dp in pixels, 60 px at density 3.
     */
    private final int edgeSize;
    private final int touchSlop;
    private FragmentManager fragmentManager;
    private String tag;
    /**
     * How far the page below trails the top page: at 0.5 it starts half a width off to the left
     * and moves at half the top page's speed.
     */
    private float scrollBehindScale = 0.5f;
    /**
     * Strength of the darkening, from 0 to 1; at the default 0 nothing is darkened.
     */
    private float fadePercent = 0f;
    private Drawable shadow;
    private int shadowWidth;
    private boolean needDetachThirdFragment = true;
    private OnFragSlideListener slideListener;
    /** No drag or slide animation is going on. */
    private boolean idle = true;
    private boolean dragging = false;
    /**
     * -1 means the gesture did not start in the edge strip, which blocks a drag.
     */
    private float downX = -1, downY;

    public FragSlideContainerView(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fadePaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    public void init(FragmentManager fragmentManager, String tag) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
    }

    public void setScrollBehindScale(float scrollBehindScale) {
        this.scrollBehindScale = scrollBehindScale;
    }

    public void setFadePercent(float fadePercent) {
        this.fadePercent = fadePercent;
    }

    public void setShadow(Drawable shadow, int shadowWidth) {
        this.shadow = shadow;
        this.shadowWidth = shadowWidth;
    }

    /**
     * With true, the fragments two and more below the top are detached while covered.
     */
    public void setNeedDetachThirdFragment(boolean needDetachThirdFragment) {
        this.needDetachThirdFragment = needDetachThirdFragment;
    }

    public void setOnFragSlideListener(OnFragSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public int getSize() {
        return fragments.size();
    }

    public Fragment getFragment(int position) {
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    public boolean isIdle() {
        return idle;
    }

    /**
     * The container's tag plus the stack index, e.g. "main#2" for the third fragment under tag
     * "main"; restoreState finds fragments again by these.
     */
    private String fragmentTag(int position) {
        return tag + "#" + position;
    }

    /**
     * Each page is a full-size opaque white frame, so it hides whatever lies beneath it; its id is
     * the container the fragment transaction targets.
     */
    private FrameLayout addPage(int id) {
        FrameLayout page = new FrameLayout(getContext());
        page.setId(id);
        page.setBackgroundColor(Color.WHITE);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pages.add(page);
        return page;
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    public void addFragment(Fragment fragment, boolean animate) {
        FrameLayout page = addPage(View.generateViewId());
        fragments.add(fragment);
        // commitAllowingStateLoss lets the add go through even after the host has saved its state;
        // the transaction runs later, so the fragment's view appears in the page afterwards.
        fragmentManager.beginTransaction().add(page.getId(), fragment, fragmentTag(fragments.size() - 1)).commitAllowingStateLoss();
        // Only a second or later page slides in, from a full width off to the right down to 0, and
        // only once the container has a width; otherwise the page is placed at once.
        if (animate && fragments.size() > 1 && getWidth() > 0) {
            slide(getWidth(), 0, new Runnable() {
                @Override
                public void run() {
                    endSlide(true);
                }
            });
        } else {
            layoutPages(0);
        }
    }

    public void showFragment(int position) {
        showFragment(position, true);
    }

    /**
     * Closes every page above position; only the top one slides.
     */
    public void showFragment(int position, boolean animate) {
        // Pages between the target and the top go first, without animation, so only the top one is
        // seen sliding. Five fragments and position 1: indexes 3 and 2 are removed, then the old
        // index 4, now 2, slides out.
        while (fragments.size() - 1 > position + 1) {
            removePage(fragments.size() - 2);
        }
        // A position at or above the top leaves the stack as it is.
        if (fragments.size() - 1 > position) {
            closeTopFragment(animate);
        }
    }

    public void closeTopFragment(boolean animate) {
        // The bottom page is never closed.
        if (fragments.size() < 2) {
            return;
        }
        if (animate && getWidth() > 0) {
            // Slides from wherever the top page stands, which after a drag is the release point,
            // out to the full width.
            slide(pages.get(pages.size() - 1).getTranslationX(), getWidth(), new Runnable() {
                @Override
                public void run() {
                    closeTop();
                }
            });
        } else {
            closeTop();
        }
    }

    private void closeTop() {
        // idle is set before layoutPages so the detach pass runs for the new top of the stack.
        removePage(fragments.size() - 1);
        idle = true;
        layoutPages(0);
        if (slideListener != null) {
            slideListener.onFragmentClosed();
        }
    }

    private void removePage(int position) {
        // Both lists lose the same index before the fragment transaction is committed.
        Fragment fragment = fragments.remove(position);
        removeView(pages.remove(position));
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Places the top page offset px to the right and the page below it accordingly; the pages
     * further down are hidden, or detached when so set.
     */
    private void layoutPages(float offset) {
        int size = pages.size();
        for (int i = 0; i < size; i++) {
            FrameLayout page = pages.get(i);
            if (i == size - 1) {
                page.setTranslationX(offset);
                page.setVisibility(VISIBLE);
            } else if (i == size - 2 && offset > 0) {
                // With width 1000, scale 0.5 and offset 400, this gives -300; the page below
                // reaches 0 as the top page reaches 1000.
                page.setTranslationX(-(getWidth() - offset) * scrollBehindScale);
                page.setVisibility(VISIBLE);
            } else {
                // At offset 0 the page below is hidden too, since the opaque top page covers it
                // fully; its translation keeps its last value.
                page.setVisibility(INVISIBLE);
            }
        }
        // Runs only when settled, so no fragment is detached in the middle of a slide or drag. The
        // check picks added fragments whose detached state differs from whether they lie under the
        // top two.
        if (needDetachThirdFragment && idle) {
            for (int i = 0; i < size; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment.isAdded() && (i < size - 2) != fragment.isDetached()) {
                    if (i < size - 2) {
                        fragmentManager.beginTransaction().detach(fragment).commitAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss();
                    }
                }
            }
        }
        // Progress is reported only while moving, as a percentage of the width: offset 250 of 1000
        // reports 25.
        if (!idle && size > 1 && slideListener != null && getWidth() > 0) {
            slideListener.onSliding(fragments.get(size - 2), fragments.get(size - 1), (int) (offset * 100 / getWidth()));
        }
        // Redraws so dispatchDraw updates the fade and shadow for the new offset.
        invalidate();
    }

    private void slide(float from, float to, final Runnable end) {
        // onSlideStart fires only when leaving idle, so a slide after a drag, which already
        // reported its start, does not report it twice.
        if (idle && slideListener != null) {
            slideListener.onSlideStart();
        }
        // Cleared before the animation so every layoutPages call during it reports onSliding and
        // skips detaching; the end callback sets it back.
        idle = false;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(SLIDE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutPages((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        animator.start();
    }

    private void endSlide(boolean isOpen) {
        idle = true;
        layoutPages(0);
        if (slideListener != null) {
            slideListener.onSlideEnd(isOpen);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag with a single page, and none while a slide animation runs; during a drag it
        // keeps returning true.
        if (fragments.size() < 2 || !idle && !dragging) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down within edgeSize of the left edge arms a drag; elsewhere downX is -1
                // and later moves are ignored.
                downX = ev.getX() < edgeSize ? ev.getX() : -1;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The move must go right past the slop and be more horizontal than vertical;
                // leftward or vertical moves never start a drag.
                if (downX >= 0 && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    idle = false;
                    if (slideListener != null) {
                        slideListener.onSlideStart();
                    }
                }
                break;
        }
        // Returning true takes the rest of the gesture from the pages.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Touches no page took: the edge check runs here as well.
            onInterceptTouchEvent(ev);
            if (!dragging) {
                // Claiming an edge down keeps later events coming here when no page took it, so a
                // drag can still start; with one page, or a down outside the strip, the touch is
                // left to others.
                return downX >= 0 && fragments.size() > 1;
            }
        }
        // How far right of the down point the finger is, never below 0: moving back left of the
        // start pins the page at 0.
        float offset = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                layoutPages(offset);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (slideListener != null) {
                    slideListener.onSlideCancel();
                }
                // fall through: the page returns
            case MotionEvent.ACTION_UP:
                dragging = false;
                downX = -1;
                // Only a real release past a third of the width closes the page; a cancel always
                // slides back. Width 900: released at 301 it closes, at 300 it returns.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset > getWidth() / 3f) {
                    closeTopFragment(true);
                } else {
                    // Slides back from the release point to 0 and reports onSlideEnd(true), since
                    // the page stays open.
                    slide(offset, 0, new Runnable() {
                        @Override
                        public void run() {
                            endSlide(true);
                        }
                    });
                }
                break;
        }
        return true;
    }

    /**
     * While a page slides, the uncovered part of the page below is darkened and the sliding page
     * casts its shadow on it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the fade and shadow lie over the page below, left of the
        // sliding page's edge.
        super.dispatchDraw(canvas);
        if (!idle && pages.size() > 1 && getWidth() > 0) {
            float left = pages.get(pages.size() - 1).getTranslationX();
            // The alpha fades as the page moves out: fadePercent 0.6, width 1000 and the edge at
            // 250 give 255 * 0.6 * 0.75, truncated to 114.
            fadePaint.setAlpha((int) (255 * fadePercent * (1 - left / getWidth())));
            canvas.drawRect(0, 0, left, getHeight(), fadePaint);
            if (shadow != null) {
                // The shadow fills the shadowWidth pixels just left of the sliding page's edge.
                shadow.setBounds((int) left - shadowWidth, 0, (int) left, getHeight());
                shadow.draw(canvas);
            }
        }
    }

    /**
     * Keeps the page ids so that restoreState can give the restored fragments their pages again.
     */
    public void saveState(Bundle outState) {
        int[] ids = new int[pages.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = pages.get(i).getId();
        }
        // Keyed by tag, so several containers can save into the same Bundle.
        outState.putIntArray("fragslide:" + tag, ids);
    }

    public void restoreState(Bundle savedInstanceState) {
        int[] ids = savedInstanceState == null ? null : savedInstanceState.getIntArray("fragslide:" + tag);
        // Restores only into an empty container, and stops at the first index the FragmentManager
        // no longer holds, so pages and fragments stay paired from the bottom up.
        if (ids == null || !fragments.isEmpty()) {
            return;
        }
        for (int i = 0; i < ids.length; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag(i));
            if (fragment == null) {
                break;
            }
            // Each page gets its saved id back, so it is again the container id the fragment was
            // added with.
            addPage(ids[i]);
            fragments.add(fragment);
        }
        layoutPages(0);
    }
}
