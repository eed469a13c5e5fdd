// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth), which no Maven registry serves. It
// finds QQ by its package name and hands it a share as plain text (ACTION_SEND), then reports the
// share as sent (onComplete); without QQ it reports an error that QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Error code reported when QQ is not installed. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares a link to a QQ chat. The params hold the SDK's keys "title", "summary" and
     * "targetUrl".
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
            }
            return;
        }
        String title = params.getString("title");
        StringBuilder text = new StringBuilder();
        if (title != null) text.append(title).append('\n');
        if (params.getString("summary") != null) text.append(params.getString("summary")).append('\n');
        if (params.getString("targetUrl") != null) text.append(params.getString("targetUrl"));
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text.toString().trim()));
        if (listener != null) {
            listener.onComplete(null);
        }
    }
}
