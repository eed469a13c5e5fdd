package com.cybezo.widget.fragslide;

import android.support.v4.app.Fragment;

/**
 * Follows the pages of a FragSlideContainerView as they slide.
 */
public interface OnFragSlideListener {
    /**
     * The top page was closed and removed.
     */
    void onFragmentClosed();

    /**
     * The top page (unSelectedFragment) has slid position % of the width off, uncovering
     * selectedFragment.
     */
    void onSliding(Fragment selectedFragment, Fragment unSelectedFragment, int position);

    /**
     * A slide ended with the top page open.
     */
    void onSlideEnd(boolean isOpen);

    void onSlideStart();

    /**
     * A drag was given up by the system.
     */
    void onSlideCancel();
}
