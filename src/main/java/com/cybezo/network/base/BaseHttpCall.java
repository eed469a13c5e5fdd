package com.cybezo.network.base;

import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.NetworkException;

import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Base of the calls that read a server answer as a stream (downloads): a GET with the app's
 * headers whose refused answer is a NetworkException of the server's error code.
 */
public class BaseHttpCall {

    /**
     * The body of the answer to a GET of the URL; the caller reads and closes it.
     */
    protected ResponseBody getResponseBody(String url) throws NetworkException {
        return CybezoOkHttpClient.send(new Request.Builder().url(url).get().build()).body();
    }
}
