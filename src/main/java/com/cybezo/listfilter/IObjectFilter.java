package com.cybezo.listfilter;

/**
 * Tells whether an object of a list is one that is looked for.
 */
public interface IObjectFilter<T> {
    boolean accept(T object);
}
