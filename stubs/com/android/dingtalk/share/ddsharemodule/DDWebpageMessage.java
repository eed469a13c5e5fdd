// Stand-in for the DingTalk share SDK's DDWebpageMessage, which no Maven registry serves: the web
// page (link) a shared message points at.
package com.android.dingtalk.share.ddsharemodule;

public class DDWebpageMessage {
    public String mUrl;
}
