package com.cybezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.login.DemoUserGuid;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.preview.FilePreviewActivity;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.mingyuan.R;

/**
 * Opens the app's screens. A redirect hands the extras and data of the intent that opened the
 * current screen on to the next one.
 */
public class CybezoRedirector {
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
        return new Intent(context, UserLoginActivity.class);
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
     * The login screen as the only screen of a new task.
     */
    public static void toLoginPage(Context context) {
        context.startActivity(loginIntent(context)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Where a new login goes: a demo account sees the demo guide until it has been through it
     * once; any other account the main screen. The intent is passed on.
     */
    public static void redirectAfterLogin(BasePageInterface page, Intent intent) {
        Activity activity = page.getBaseActivity();
        UserInfo user = AppDataCache.getCurrentUser();
        if (user != null && "demo_user".equals(user.getCurrent_user_type()) && !SettingProvider.isDemoGuideShown(activity)) {
            activity.startActivity(forward(new Intent(activity, DemoUserGuid.class), intent));
        } else {
            redirectToMain(page, intent);
        }
    }

    /**
     * Shows the place in the main screen's spaces: a folder on its tab (a FolderDetailFragment.TAG
     * name; null or empty: its files), or the top of a space. The screens over the main screen
     * close.
     */
    public static void openSpaceLocation(Context context, SpaceLocation location, String tab) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("spaceLocation", location).putExtra("tab", tab)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Brings the login screen that is still open back to the front, closing what lies above it.
     */
    public static void backToLogin(Activity activity) {
        activity.startActivity(loginIntent(activity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Opens the screen the intent names; an intent addressed to the current screen itself (one
     * handed on unchanged) goes to the main screen with its extras and data.
     */
    public static void redirectByIntent(Activity activity, Intent intent) {
        if (intent.getComponent() != null && !intent.getComponent().getClassName().equals(activity.getClass().getName())) {
            activity.startActivity(intent);
        } else {
            activity.startActivity(forward(new Intent(activity, MainActivity.class), intent));
        }
    }

    /**
     * Opens a share link by its unique name (the last segment of the link). The share screen
     * enters the build with the application class, hence the class name.
     */
    public static void openShareLink(Activity activity, String uniqueName) {
        activity.startActivity(new Intent().setClassName(activity, "com.cybezo.share.ShareInfoSimpleActivity")
                .putExtra("unique_name", uniqueName));
    }

    /**
     * Opens a collaboration link by its id (the last segment of the link), named like a share
     * link's. The collaboration screen enters the build with the application class.
     */
    public static void openCollabLink(Activity activity, String uniqueName) {
        activity.startActivity(new Intent().setClassName(activity, "com.cybezo.collab.CollabInfoActivity")
                .putExtra("unique_name", uniqueName));
    }

    /**
     * Opens the viewer on a file: its current version, its offline copy (offline), the file as
     * the review reviewId shows it, or an earlier version.
     */
    public static void previewFile(Activity activity, FileItem fileItem, boolean offline, Long reviewId, DataTypes.FileVersion version) {
        LoadPreviewRequest request = LoadPreviewRequest.getPreviewInstance(fileItem);
        if (reviewId != null) {
            request.isReviewFile = true;
            request.review_id = reviewId;
        } else if (version != null) {
            request.isOriginFile = true;
            request.fileVersion = version;
        }
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra(FilePreviewActivity.EXTRA_REQUEST, request);
        intent.putExtra(FilePreviewActivity.EXTRA_OFFLINE, offline);
        activity.startActivity(intent);
    }
}
