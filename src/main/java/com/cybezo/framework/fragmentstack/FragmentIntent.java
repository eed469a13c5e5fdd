package com.cybezo.framework.fragmentstack;

import android.os.Bundle;

/**
 * What a fragment stack should open: a fragment class, or an action registered with the stack,
 * with its arguments. Mode 0 always opens a new page, mode 1 shows again a page of the same class
 * and key. With both animations 0 the page appears without sliding in.
 */
public class FragmentIntent {
    private final Class<?> targetClass;
    private final String action;
    private final Bundle bundle;
    private final int mode;
    private final int enterAnim;
    private final int exitAnim;

    public FragmentIntent(Class<?> targetClass, String action, Bundle bundle, int mode, int enterAnim, int exitAnim) {
        this.targetClass = targetClass;
        this.action = action;
        this.bundle = bundle;
        this.mode = mode;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public String getAction() {
        return action;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getMode() {
        return mode;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }
}
