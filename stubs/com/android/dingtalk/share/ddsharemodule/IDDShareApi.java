// Stand-in for the DingTalk share SDK's IDDShareApi (com.android.dingtalk.share.ddsharemodule),
// which no Maven registry serves: the handle the app shares links to DingTalk through.
package com.android.dingtalk.share.ddsharemodule;

public interface IDDShareApi {

    boolean isDDAppInstalled();

    /**
     * Hands the message to DingTalk. Returns false, sending nothing, when DingTalk is not
     * installed.
     */
    boolean sendReq(SendMessageToDD.Req req);
}
