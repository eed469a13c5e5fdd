package com.cybezo.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

/**
 * One-time hints that point at a control the first time it shows.
 */
public class UserGuide {
    private static final String PREFERENCES = "user_guide";

    /**
     * Below the message list's filter: the list can be filtered by type. Shown once; a tap closes it.
     */
    public static void showMessageFilterGuide(Context context, View anchor) {
        if (context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean("message_filter", false)
                || anchor.getWindowToken() == null) {
            return;
        }
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("message_filter", true).apply();
        TextView tip = new TextView(context);
        tip.setText(R.string.guide_message_filter);
        tip.setBackgroundResource(R.drawable.voice_record_panel);
        tip.setTextColor(context.getResources().getColor(R.color.message_row_background));
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        final PopupWindow popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }
}
