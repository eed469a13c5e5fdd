/*
 * A clickable item that shows a name in the theme color with an optional turned arrow icon; it is
 * used for each name and toggle in the contact strip.
 */
package com.cybezo.contacts.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

public class UserItemView extends LinearLayout {
    private TextView nameView;
    private ImageView arrowView;

    public UserItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates user_item into this layout and keeps its name and arrow views.
        View v = LayoutInflater.from(context).inflate(R.layout.user_item, this);
        nameView = (TextView) v.findViewById(R.id.contact_name);
        arrowView = (ImageView) v.findViewById(R.id.array_right);
        setBackgroundResource(R.drawable.bt_nobgd);
    }

    /**
     * A null iconId hides the arrow; otherwise the arrow shows that drawable turned by rotation
     * degrees. addComma appends the comma string resource to the name.
     */
    public void bindItem(String name, Integer iconId, int rotation, boolean addComma) {
        arrowView.setVisibility(iconId != null ? VISIBLE : GONE);
        if (iconId != null) {
            arrowView.setImageResource(iconId);
            arrowView.setRotation(rotation);

        }
        nameView.setText(name + (addComma ? getResources().getString(R.string.comma) : ""));
        nameView.setVisibility(VISIBLE);
        nameView.setPadding(0, 0, 0, 0);
        nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.application_theme_color));
    }
}
