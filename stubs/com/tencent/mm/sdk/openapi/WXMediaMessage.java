// Stand-in for the WeChat open SDK's WXMediaMessage (com.tencent.mm.sdk.openapi), which no Maven
// registry serves: a shared message's title, description and the link it carries.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage() {
    }

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
