// Stand-in for the DingTalk share SDK's DDMediaMessage, which no Maven registry serves: a shared
// message's title, text and the link it carries.
package com.android.dingtalk.share.ddsharemodule;

public class DDMediaMessage {
    public DDWebpageMessage mMediaObject;
    public String mTitle;
    public String mContent;
}
