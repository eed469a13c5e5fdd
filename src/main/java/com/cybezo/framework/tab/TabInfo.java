package com.cybezo.framework.tab;

import android.os.Bundle;

/**
 * A tab to set up: its title, its tag and its page, a fragmentClass made with args.
 */
public class TabInfo {
    final String title;
    final String tag;
    final Class<?> fragmentClass;
    final Bundle args;

    public TabInfo(String title, String tag, Class<?> fragmentClass, Bundle args) {
        this.title = title;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public void addTo(TabLayoutManager manager) {
        manager.addTab(title, tag, fragmentClass, args);
    }
}
