package com.cybezo.framework.select;

/**
 * A screen whose pages pick items into a selection it keeps.
 */
public interface SelectManageInterface {
    SelectManager getSelectManager();
}
