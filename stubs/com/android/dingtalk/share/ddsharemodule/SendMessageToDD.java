// Stand-in for the DingTalk share SDK's SendMessageToDD, which no Maven registry serves: the request
// that sends a message to a DingTalk chat.
package com.android.dingtalk.share.ddsharemodule;

public class SendMessageToDD {

    public static class Req {
        public DDMediaMessage mMediaMessage;
    }
}
