package com.cybezo.widget;

import android.content.Context;

/**
 * Size conversions for the app's views.
 */
public class Utils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
