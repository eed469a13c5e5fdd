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

    public void setRightEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
        rightButton.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Sets the whole bar: the title, the left button's text (the back button, which goes back
     * unless given its own click) and the right button.
     */
    public void setParams(Params params) {
        setTitle(params.title);
        if (params.leftText != null) {
            ((TextView) backButton).setText(params.leftText);
        }
        if (params.rightText != null) {
            setRightButton(params.rightText, params.rightClickListener);
        } else {
            clearRightButton();
        }
        setRightEnabled(params.rightEnabled);
    }

    /** What setParams puts in the bar, made with Params.builder(). */
    public static class Params {
        String title;
        String leftText;
        String rightText;
        View.OnClickListener rightClickListener;
        boolean rightEnabled = true;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final Params params = new Params();

            public Builder setTitle(String title) {
                params.title = title;
                return this;
            }

            public Builder setLeftText(String leftText) {
                params.leftText = leftText;
                return this;
            }

            public Builder setRightText(String rightText) {
                params.rightText = rightText;
                return this;
            }

            public Builder setRightClickListener(View.OnClickListener listener) {
                params.rightClickListener = listener;
                return this;
            }

            public Builder setRightEnabled(boolean enabled) {
                params.rightEnabled = enabled;
                return this;
            }

            public Params build() {
                return params;
            }
        }
    }
}
