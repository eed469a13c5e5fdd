package com.cybezo.framework.tab;

/**
 * A tab's page that names its tab; the tab shows the title again whenever the page is selected or
 * asks for it (TabLayoutManager.setTabSelected).
 */
public interface TabPageInterface {
    CharSequence getTabTitle();
}
