package com.cybezo.actionbar.actions;

/**
 * The icon buttons a page can put into its title bar.
 */
public enum Action {
    view, multi_select
}
