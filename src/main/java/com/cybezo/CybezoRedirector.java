package com.cybezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.mingyuan.R;

/**
 * Opens the app's screens. A redirect hands the extras and data of the intent that opened the
 * current screen on to the next one.
 */
public class CybezoRedirector {
    /** The login screen, named because it is built apart from the start-up screens. */
    static final String LOGIN_ACTIVITY = "com.cybezo.login.UserLoginActivity";

    private static Intent forward(Intent target, Intent source) {
        if (source != null) {
            if (source.getExtras() != null) {
                target.putExtras(source.getExtras());
            }
            target.setData(source.getData());
        }
        return target;
    }

    private static Intent loginIntent(Context context) {
        return new Intent().setClassName(context, LOGIN_ACTIVITY);
    }

    /**
     * Opens the main screen from a page, passing its intent on.
     */
    public static void redirectToMain(BasePageInterface page, Intent intent) {
        Activity activity = page.getBaseActivity();
        activity.startActivity(forward(new Intent(activity, MainActivity.class), intent));
    }

    /**
     * Opens the login screen, passing the intent on.
     */
    public static void redirectToLogin(Activity activity, Intent intent) {
        activity.startActivity(forward(loginIntent(activity), intent));
    }

    /**
     * Opens the entry screen, where a user without a session starts: the login screen. With
     * animate, it slides in from the right.
     */
    public static void redirectToEntry(Activity activity, Intent intent, boolean animate) {
        redirectToLogin(activity, intent);
        if (animate) {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Starts the app again from its launcher screen, which checks the permissions and the login and
     * passes the activity's intent on.
     */
    public static void redirectToLaunch(Activity activity) {
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        activity.startActivity(forward(new Intent().setComponent(launcher.getComponent()), activity.getIntent()));
    }

    /**
     * The main screen as the only screen of a new task.
     */
    public static void startMainPage(Context context) {
        context.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * The entry screen as the only screen of a new task.
     */
    public static void startEntryPage(Context context) {
        context.startActivity(loginIntent(context)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
