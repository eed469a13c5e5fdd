package com.network.fransfer.base;

/**
 * The ids of transfer tasks: each one taken once, counting up from 1.
 */
public class Index {
    private static int last = 0;

    public static synchronized int next() {
        return ++last;
    }
}
