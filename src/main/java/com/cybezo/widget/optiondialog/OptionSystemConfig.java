package com.cybezo.widget.optiondialog;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Whether an activity's window draws under the translucent status bar or navigation bar, so that
 * its views must keep clear of them.
 */
public class OptionSystemConfig {
    private final int windowFlags;

    public OptionSystemConfig(Activity activity) {
        windowFlags = activity.getWindow().getAttributes().flags;
    }

    public boolean isStatusBarTranslucent() {
        return (windowFlags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public boolean isNavigationBarTranslucent() {
        return (windowFlags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    /**
     * Either bar is translucent.
     */
    public boolean isEnabled() {
        return isStatusBarTranslucent() || isNavigationBarTranslucent();
    }
}
