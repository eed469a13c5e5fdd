/*
 * Callback through which ShareLinkProcessor's tasks deliver their result messages.
 */
package com.cybezo.share.event;

public interface ProcessorListener {

    void onMessage(ShareLinkMessage message);

}
