package com.cybezo.actionbar.actions;

/**
 * An icon button of the title bar: its drawable, the action it stands for, and its text for
 * accessibility.
 */
public class ActionIconBeen {
    public final int icon;
    public final Action action;
    public final String text;

    public ActionIconBeen(int icon, Action action, String text) {
        this.icon = icon;
        this.action = action;
        this.text = text;
    }
}
