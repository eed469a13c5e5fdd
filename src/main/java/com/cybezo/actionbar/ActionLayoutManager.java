package com.cybezo.actionbar;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.framework.tab.TabInfo;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.mingyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own title bar, drawn into a container of the page: a back button, a title and one
 * text button on the right (and a second one beside it).
 */
public class ActionLayoutManager {
    private final View barContent;
    private final TextView backButton;
    private final TextView titleText;
    private final TextView rightButton;
    private final TextView secondRightButton;
    private final Activity activity;

    public ActionLayoutManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        barContent = LayoutInflater.from(activity).inflate(R.layout.layout_action_bar, container, false);
        container.addView(barContent);
        backButton = (TextView) barContent.findViewById(R.id.action_back);
        titleText = (TextView) barContent.findViewById(R.id.action_title);
        rightButton = (TextView) barContent.findViewById(R.id.action_right);
        secondRightButton = (TextView) barContent.findViewById(R.id.action_right_second);
        barContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                keepTitleClear();
            }
        });
    }

    /**
     * The title stays centred over the bar where it fits between the back button and the right
     * buttons' texts (half their inner padding kept free); else it moves aside into the room between
     * them, and ends in "…" where that is short.
     */
    private void keepTitleClear() {
        int left = backButton.getVisibility() == View.VISIBLE ? backButton.getRight() - backButton.getPaddingRight() / 2 : 0;
        int right = barContent.getWidth();
        for (TextView button : new TextView[]{rightButton, secondRightButton}) {
            if (button.getVisibility() == View.VISIBLE) {
                right = Math.min(right, button.getLeft() + button.getPaddingLeft() / 2);
            }
        }
        int room = Math.max(0, right - left);
        if (titleText.getMaxWidth() != room) {
            titleText.setMaxWidth(room);
            return;
        }
        titleText.setTranslationX(titleText.getLeft() < left ? left - titleText.getLeft() : Math.min(0, right - titleText.getRight()));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Shows a working back button, or none.
     */
    public TextView getTitleView() {
        return titleText;
    }

    /** A small picture after the title (0: none), such as the arrow of a title that opens a menu. */
    public void setTitleIcon(int drawableRes) {
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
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
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        rightButton.setTag(null);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(text == null ? View.GONE : View.VISIBLE);
        secondRightButton.setVisibility(View.GONE);
    }

    /** A second text button left of the right one, set after it (setRightButton hides it again). */
    public void setSecondRightButton(String text, View.OnClickListener listener) {
        secondRightButton.setText(text);
        secondRightButton.setOnClickListener(listener);
        secondRightButton.setVisibility(View.VISIBLE);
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

    /**
     * Sets up the whole bar at once: the title, the left button (the back arrow, or a text such as
     * "Close"; shown too when it has a listener, and it goes back unless one is given) and the
     * right text button.
     */
    public void setParams(Params params) {
        setTitle(params.title);
        setTitleIcon(params.titleIcon);
        titleText.setGravity(params.titleCentered ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
        titleText.setOnClickListener(params.titleClickListener);
        titleText.setClickable(params.titleClickListener != null);
        backButton.setText(params.leftText != null ? params.leftText : activity.getString(R.string.action_back));
        backButton.setVisibility(params.showBack || params.leftText != null || params.leftClickListener != null ? View.VISIBLE : View.GONE);
        backButton.setEnabled(params.leftEnabled);
        backButton.setOnClickListener(params.leftClickListener != null ? params.leftClickListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        setRightButton(params.rightText, params.rightClickListener);
        rightButton.setEnabled(params.rightEnabled);
        showActionIcon(params);
    }

    /** What setParams shows; made with builder(). */
    public static class Params {
        String title;
        int titleIcon;
        boolean titleCentered = true;
        View.OnClickListener titleClickListener;
        String leftText;
        boolean showBack;
        boolean leftEnabled = true;
        View.OnClickListener leftClickListener;
        String rightText;
        boolean rightEnabled = true;
        View.OnClickListener rightClickListener;
        final List<ActionIconBeen> actionIcons = new ArrayList<>();
        ActionClickListener actionClickListener;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final Params params = new Params();

            public Builder setTitle(String title) {
                params.title = title;
                return this;
            }

            public Builder setTitleIcon(int titleIcon) {
                params.titleIcon = titleIcon;
                return this;
            }

            public Builder setTitleCentered(boolean titleCentered) {
                params.titleCentered = titleCentered;
                return this;
            }

            public Builder setTitleClickListener(View.OnClickListener titleClickListener) {
                params.titleClickListener = titleClickListener;
                return this;
            }

            public Builder setLeftText(String leftText) {
                params.leftText = leftText;
                return this;
            }

            public Builder setShowBack(boolean showBack) {
                params.showBack = showBack;
                return this;
            }

            public Builder setLeftEnabled(boolean leftEnabled) {
                params.leftEnabled = leftEnabled;
                return this;
            }

            public Builder setLeftClickListener(View.OnClickListener leftClickListener) {
                params.leftClickListener = leftClickListener;
                return this;
            }

            public Builder setRightText(String rightText) {
                params.rightText = rightText;
                return this;
            }

            public Builder setRightEnabled(boolean rightEnabled) {
                params.rightEnabled = rightEnabled;
                return this;
            }

            public Builder setRightClickListener(View.OnClickListener rightClickListener) {
                params.rightClickListener = rightClickListener;
                return this;
            }

            public Params build() {
                return params;
            }

            public Builder addActionIcon(ActionIconBeen actionIcon) {
                params.actionIcons.add(actionIcon);
                return this;
            }

            public Builder setOnActionClickListener(ActionClickListener actionClickListener) {
                params.actionClickListener = actionClickListener;
                return this;
            }
        }
    }

    public void setRightEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    /**
     * Tabs in the title's place, their pages in the container view; the first is shown.
     */
    public void setupTabs(FragmentManager fragmentManager, int containerId, TabInfo... tabs) {
        TabLayout tabLayout = new TabLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((ViewGroup) barContent).addView(tabLayout, params);
        tabLayout.setTabTextColors(activity.getResources().getColor(R.color.action_bar_tab_text), activity.getResources().getColor(R.color.action_bar_text));
        tabLayout.setSelectedTabIndicatorColor(activity.getResources().getColor(R.color.action_bar_text));
        titleText.setVisibility(View.GONE);
        TabLayoutManager manager = new TabLayoutManager(activity, tabLayout, containerId);
        for (TabInfo tab : tabs) {
            tab.addTo(manager);
        }
        manager.setup(fragmentManager);
    }

    /**
     * A tap on an icon button of the bar; true when it is handled.
     */
    public interface ActionClickListener {
        boolean onEvent(Action type);
    }

    /**
     * Where no right text is set, the right button shows the first icon button of the params.
     */
    private void showActionIcon(final Params params) {
        if (params.rightText != null || params.actionIcons.isEmpty()) {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        final ActionIconBeen icon = params.actionIcons.get(0);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(icon.icon, 0, 0, 0);
        rightButton.setContentDescription(icon.text);
        rightButton.setTag(icon.action);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.actionClickListener != null) {
                    params.actionClickListener.onEvent(icon.action);
                }
            }
        });
    }

    /** Enables or dims the icon button of the action, where the bar shows it. */
    public void setActionEnabled(Action action, boolean enabled) {
        if (action.equals(rightButton.getTag())) {
            rightButton.setEnabled(enabled);
            rightButton.setAlpha(enabled ? 1f : .3f);
        }
    }
}
