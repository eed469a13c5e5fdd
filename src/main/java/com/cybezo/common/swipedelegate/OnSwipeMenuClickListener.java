package com.cybezo.common.swipedelegate;

import android.view.View;

/**
 * A tap on a button of a row's swipe menu: the button's text, the row's item and its position.
 */
public interface OnSwipeMenuClickListener<T> {
    void onMenuClick(View view, String text, T item, int position);
}
