package com.cybezo.actionbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

/**
 * The app's own title bar, drawn into a container of the page: a back button, a title and one
 * text button on the right.
 */
public class ActionLayoutManager {
    private final View barContent;
    private final View backButton;
    private final TextView titleText;
    private final TextView rightButton;

    public ActionLayoutManager(Activity activity, ViewGroup container) {
        barContent = LayoutInflater.from(activity).inflate(R.layout.layout_action_bar, container, false);
        container.addView(barContent);
        backButton = barContent.findViewById(R.id.action_back);
        titleText = (TextView) barContent.findViewById(R.id.action_title);
        rightButton = (TextView) barContent.findViewById(R.id.action_right);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Shows a working back button, or none.
     */
    public void setBackEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
        backButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void clearRightButton() {
        setRightButton(null, null);
    }

    public void setRightVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * While a page slides away (0 to 100 %), the bar's content fades out towards the middle, where
     * it switches to the other page's title, and back in.
     */
    public void setSlideProgress(int progress) {
        barContent.setAlpha(Math.abs(50 - progress) / 50f);
    }
}
