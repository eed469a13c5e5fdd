package com.cybezo.framework.wrapper;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The base context the application is attached to. It hands every call on to the context it
 * wraps, which getBaseContext returns.
 */
public class CybezoContextWrapper extends ContextWrapper {

    public CybezoContextWrapper(Context base) {
        super(base);
    }
}
