package com.cybezo.widget.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A FragmentPagerAdapter whose pages can be found again by their fragment tag.
 */
public abstract class CybezoFragmentPagerAdapter extends FragmentPagerAdapter {

    public CybezoFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The tag under which FragmentPagerAdapter adds the page at position to the pager viewId.
     */
    public static String makeFragmentName(int viewId, long position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
