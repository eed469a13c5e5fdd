package com.cybezo.framework.select;

/**
 * The selection of a SelectManager changed.
 */
public interface SelectChangedListener {
    void onSelectChanged();
}
