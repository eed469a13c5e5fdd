package com.cybezo.baseutils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.android.dingtalk.share.ddsharemodule.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.SendMessageToDD;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.item.BaseItem;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;

/**
 * Hands a link or a text to other apps: WeChat, QQ and DingTalk through their SDKs, SMS and e-mail
 * through the system's intents, and the clipboard.
 */
public class ThirdPartyRedirect {

    /** Sends the link to a WeChat chat as a web page titled with the item's name. */
    public static boolean shareToWeChat(Activity activity, IWXAPI api, String url, String content, BaseItem item) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = item.name;
        message.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /** Sends the link to QQ; the listener hears whether it went. */
    public static void shareToQQ(Activity activity, Tencent tencent, String url, String content, BaseItem item, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("title", item.name);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        tencent.shareToQQ(activity, params, listener);
    }

    /** Sends the link to DingTalk as a web page titled with the item's name. */
    public static boolean shareToDingTalk(Activity activity, IDDShareApi api, String url, String content, BaseItem item) {
        DDWebpageMessage page = new DDWebpageMessage();
        page.mUrl = url;
        DDMediaMessage message = new DDMediaMessage();
        message.mMediaObject = page;
        message.mTitle = item.name;
        message.mContent = content;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = message;
        return api.sendReq(req);
    }

    /** A file collection's invite link to WeChat, titled with the collection's name. */
    public static boolean shareToWeChat(Activity activity, IWXAPI api, String url, String content, Collection collection) {
        return shareToWeChat(activity, api, url, content, titled(collection));
    }

    public static void shareToQQ(Activity activity, Tencent tencent, String url, String content, Collection collection, IUiListener listener) {
        shareToQQ(activity, tencent, url, content, titled(collection), listener);
    }

    public static boolean shareToDingTalk(Activity activity, IDDShareApi api, String url, String content, Collection collection) {
        return shareToDingTalk(activity, api, url, content, titled(collection));
    }

    /** An item named as the collection: the share cards show its name as their title. */
    private static BaseItem titled(Collection collection) {
        BaseItem item = new BaseItem();
        item.name = collection.name;
        return item;
    }

    /** Opens the messaging app with the text, to the number (may be empty). */
    public static void sendSms(Context context, String number, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        start(context, intent);
    }

    /** Opens the mail app with the subject and body, to the address (may be empty). */
    public static void sendEmail(Context context, String address, String title, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The file the photo of pickExternalFile is written to; read when the camera returns, whose
     * answer carries no data.
     */
    public static Uri selectedUri;

    /**
     * Takes a photo with the camera into a new file of the app's (shared through its file
     * provider); the camera answers the page under requestCode.
     */
    public static void pickExternalFile(BasePageInterface page, int requestCode) {
        Context context = page.getContext();
        File dir = new File(context.getExternalCacheDir(), "photo");
        dir.mkdirs();
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        selectedUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, selectedUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        page.startActivityForResult(intent, requestCode);
    }
}
