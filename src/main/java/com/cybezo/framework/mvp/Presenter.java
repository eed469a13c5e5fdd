package com.cybezo.framework.mvp;

/**
 * Common base of the app's presenters, the classes that act for a page.
 */
public abstract class Presenter {
}
