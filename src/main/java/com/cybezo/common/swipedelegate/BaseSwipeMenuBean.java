package com.cybezo.common.swipedelegate;

/**
 * A button of a row's swipe menu that is told apart by its view id.
 */
public class BaseSwipeMenuBean {
    private final int id;

    public BaseSwipeMenuBean(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
