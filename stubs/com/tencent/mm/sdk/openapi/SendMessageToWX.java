// Stand-in for the WeChat open SDK's SendMessageToWX (com.tencent.mm.sdk.openapi), which no Maven
// registry serves: the request that sends a message to a WeChat chat.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req {
        /** Send to a chat the user picks in WeChat. */
        public static final int WXSceneSession = 0;

        public String transaction;
        public WXMediaMessage message;
        public int scene = WXSceneSession;
    }
}
