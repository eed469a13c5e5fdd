/*
 * Shows each tip at most once per key. showMessageFilterGuide passes the message-filter key and
 * text to showOnce, which checks and records the key in the private "user_guide" preferences, then
 * pops the tip up below its anchor view until it is tapped.
 */
package com.cybezo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

/**
 * Tips shown once, the first time their feature is on screen, pointing at it; a tap closes them.
 */
public class UserGuide {
    private static final String PREFERENCES = "user_guide";

    public static void showMessageFilterGuide(Context context, View anchor) {
        showOnce(context, anchor, "message_filter", context.getString(R.string.guide_message_filter));
    }

    private static void showOnce(Context context, View anchor, String key, String text) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getBoolean(key, false)) {
            return;
        }
        // The key is recorded before the popup is built, so the tip counts as shown even if
        // showing it then fails.
        preferences.edit().putBoolean(key, true).apply();
        TextView tip = (TextView) LayoutInflater.from(context).inflate(R.layout.user_guide_tip, null);
        tip.setText(text);
        final PopupWindow popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOutsideTouchable(true);
        // The tip drops down from the bottom of the anchor view.
        popup.showAsDropDown(anchor);
    }
}
