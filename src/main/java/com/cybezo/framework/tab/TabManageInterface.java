package com.cybezo.framework.tab;

/**
 * An activity or fragment that shows pages under tabs.
 */
public interface TabManageInterface {
    TabLayoutManager getTabLayoutManager();
}
