// Stand-in for the DingTalk share SDK's DDShareApiFactory (com.android.dingtalk.share.ddsharemodule),
// which no Maven registry serves. The handle it makes finds DingTalk by its package name and hands
// a message to it as a plain text share (ACTION_SEND); it reports "not installed" when the package
// is absent.
package com.android.dingtalk.share.ddsharemodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DDShareApiFactory {
    static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";

    public static IDDShareApi createDDShareApi(final Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(DINGTALK_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendMessageToDD.Req req) {
                if (!isDDAppInstalled() || req == null || req.mMediaMessage == null) {
                    return false;
                }
                DDMediaMessage message = req.mMediaMessage;
                StringBuilder text = new StringBuilder();
                if (message.mTitle != null) text.append(message.mTitle).append('\n');
                if (message.mContent != null) text.append(message.mContent).append('\n');
                if (message.mMediaObject != null && message.mMediaObject.mUrl != null) {
                    text.append(message.mMediaObject.mUrl);
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(DINGTALK_PACKAGE)
                        .putExtra(Intent.EXTRA_SUBJECT, message.mTitle)
                        .putExtra(Intent.EXTRA_TEXT, text.toString().trim());
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        };
    }
}
