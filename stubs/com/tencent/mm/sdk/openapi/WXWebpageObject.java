// Stand-in for the WeChat open SDK's WXWebpageObject (com.tencent.mm.sdk.openapi), which no Maven
// registry serves: the web page (link) a shared message points at.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
