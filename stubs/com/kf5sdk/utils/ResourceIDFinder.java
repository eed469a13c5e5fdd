// Stand-in for the KF5 support SDK's ResourceIDFinder (com.kf5sdk.utils), which no Maven registry
// serves. The app reads only its static context field `c`, the context the SDK was set up with;
// nothing here sets up the SDK, so it stays null unless set.
package com.kf5sdk.utils;

import android.content.Context;

public class ResourceIDFinder {
    public static Context c;
}
