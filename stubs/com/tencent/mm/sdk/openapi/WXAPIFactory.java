// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no Maven
// registry serves. The handle it makes finds WeChat by its package name and hands a message to it
// as a plain text share (ACTION_SEND); it reports "not installed" when the package is absent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!isWXAppInstalled() || req == null || req.message == null) {
                    return false;
                }
                WXMediaMessage message = req.message;
                StringBuilder text = new StringBuilder();
                if (message.title != null) text.append(message.title).append('\n');
                if (message.description != null) text.append(message.description).append('\n');
                if (message.mediaObject != null && message.mediaObject.webpageUrl != null) {
                    text.append(message.mediaObject.webpageUrl);
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WECHAT_PACKAGE)
                        .putExtra(Intent.EXTRA_SUBJECT, message.title)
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
