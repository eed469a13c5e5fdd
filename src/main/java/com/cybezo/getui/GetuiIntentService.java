package com.cybezo.getui;

import android.content.Context;

import com.cybezo.tools.CybezoPush;
import com.cybezo.tools.Type;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

/**
 * Receives what the Getui channel delivers and hands it on as the app's push broadcasts: the
 * client id as the push token, each payload (a JSON text) as a message.
 */
public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        CybezoPush.sendTokenBroadcast(context, Type.getui, clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        byte[] payload = message.getPayload();
        if (payload != null) {
            CybezoPush.sendMessageBroadcast(context, Type.getui, new String(payload, Charset.forName("UTF-8")));
        }
    }
}
