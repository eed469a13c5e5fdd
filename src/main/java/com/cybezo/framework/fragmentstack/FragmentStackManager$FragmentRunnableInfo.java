package com.cybezo.framework.fragmentstack;

import com.cybezo.framework.BaseFragment;

/**
 * A task held back while the stack slides, to run on its fragment's thread afterwards; with
 * needRegister set it runs after delayMillis.
 */
class FragmentStackManager$FragmentRunnableInfo {
    final BaseFragment fragment;
    final Runnable runnable;
    final long delayMillis;
    final boolean needRegister;

    FragmentStackManager$FragmentRunnableInfo(BaseFragment fragment, Runnable runnable, long delayMillis, boolean needRegister) {
        this.fragment = fragment;
        this.runnable = runnable;
        this.delayMillis = delayMillis;
        this.needRegister = needRegister;
    }
}
