/*
 * Static helpers for routing. routeUri maps share and collab link paths to the redirector.
 * notifyRouterIfRunning posts a RouterEvent on the bus only when RouterActivity is open, and
 * reports whether it did.
 */
package com.cybezo.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.utils.AppDebug;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RouterManager {

    public static boolean routeUri(Activity activity, Uri uri) {
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            List<String> pathSegments = uri.getPathSegments();
            // The last path segment is the id, so /applink/share/abc gives abc. Any exception here
            // or while opening the link is logged and yields false.
            String id = pathSegments.get(pathSegments.size() - 1);
            // Paths under neither prefix fall through to false, so callers can try something else.
            if (path.startsWith("/share/") || path.startsWith("/applink/share/")) {
                CybezoRedirector.openShareLink(activity, id);
                return true;
            } else if (path.startsWith("/collab/") || path.startsWith("/applink/collab/")) {
                CybezoRedirector.openCollabLink(activity, id);
                return true;
            }
        } catch (Exception e) {
            AppDebug.logError("RouterManager", "wap唤起跳转出现失败",e);
        }
        return false;
    }

    public static boolean isRouterRunning(Context context) {
        return CybezoApplication.getInstance().isActivityOpen(RouterActivity.class);
    }


    /**
     * Returns whether an event was posted; false means no router is open to receive one.
     */
    public static boolean notifyRouterIfRunning(Context context) {
        if (isRouterRunning(context)) {
            EventBus.getDefault().post(new RouterEvent());
            return true;
        } else {
            return false;
        }
    }
}
