package com.cybezo.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.mingyuan.R;

/**
 * The app's screen transitions, played right after a screen is started or finished: pushed in from
 * the right and back out to the right, or slid up from the bottom and back down.
 */
public class CybezoAnimationUtils {

    /**
     * The new screen comes in from the right over the old one going out to the left.
     */
    public static void applyOpenAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * The finished screen goes out to the right, uncovering the one under it.
     */
    public static void playExitAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * The new screen slides up from the bottom over the old one, which stays.
     */
    public static void overrideEnterAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.anim_activity_hold);
    }

    /**
     * The finished screen slides down out of sight.
     */
    public static void slideOutToBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.anim_activity_hold, R.anim.slide_bottom_out);
    }

    /**
     * Grows or shrinks the view's height to height pixels.
     */
    public static void animateHeight(final View view, int height, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(listener);
        animator.setDuration(300);
        animator.start();
    }
}
