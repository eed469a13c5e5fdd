// Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no Maven registry
// serves: the handle the app shares links to WeChat through.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /**
     * Registers the app id with WeChat; false when WeChat is not installed.
     */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * Hands the message to WeChat. Returns false, sending nothing, when WeChat is not installed.
     */
    boolean sendReq(SendMessageToWX.Req req);
}
