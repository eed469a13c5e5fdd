package com.cybezo.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

/**
 * The page a list shows when it has nothing: an icon, a text and an optional second line.
 */
public class Blankpage {

    public static View create(Context context, String text) {
        return create(context, R.drawable.blank_page_default, text);
    }

    public static View create(Context context, int icon, String text) {
        return create(context, icon, text, null);
    }

    public static View create(Context context, int icon, String text, String subText) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_blank_page, null);
        ((ImageView) view.findViewById(R.id.blank_icon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.blank_text)).setText(text);
        TextView sub = (TextView) view.findViewById(R.id.blank_sub_text);
        sub.setText(subText);
        sub.setVisibility(TextUtils.isEmpty(subText) ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * The blank page of the list of one's file collections.
     */
    public static View createCollectionEmptyPage(Context context) {
        return create(context, context.getString(R.string.blank_collection));
    }

    /**
     * The blank page of an item's list of share links.
     */
    public static View createView(Context context) {
        return create(context, context.getString(R.string.blank_share_link));
    }

    /**
     * Puts a blank page with this text and icon into the container, in place of what it held.
     */
    public static void show(Context context, ViewGroup container, String text, int icon) {
        container.removeAllViews();
        container.addView(create(context, icon, text));
    }
}
