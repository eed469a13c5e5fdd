package com.cybezo.network;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bridemex.ServiceConfig;
import com.cybezo.json.JSON;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttp client of the app, with its cookies, and the sending of a request to the app's
 * server: the app's headers (Auth-Token, X-Custom-ProductId, cybezo-client-info) go with it, a
 * refused answer becomes a NetworkException of the server's error code, and an expired auth token
 * is refreshed once before the request is sent again.
 */
public class CybezoOkHttpClient {
    /** The cookies the server set, by host. */
    private static final Map<String, List<Cookie>> cookies = new HashMap<>();

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> received) {
                    synchronized (cookies) {
                        List<Cookie> kept = new ArrayList<>(loadForRequest(url));
                        for (Cookie cookie : received) {
                            for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                                if (it.next().name().equals(cookie.name())) {
                                    it.remove();
                                }
                            }
                            kept.add(cookie);
                        }
                        cookies.put(url.host(), kept);
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    synchronized (cookies) {
                        List<Cookie> valid = new ArrayList<>();
                        List<Cookie> stored = cookies.get(url.host());
                        if (stored != null) {
                            for (Cookie cookie : stored) {
                                if (cookie.expiresAt() > System.currentTimeMillis()) {
                                    valid.add(cookie);
                                }
                            }
                        }
                        return valid;
                    }
                }
            })
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    /** Drops the cookies the client keeps for the servers it talked to. */
    static void dropClientCookies() {
        synchronized (cookies) {
            cookies.clear();
        }
    }

    /**
     * Drops every cookie, the client's and the web pages', so a new login starts afresh.
     */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        dropClientCookies();
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /**
     * Sends the request with the app's headers and returns the accepted answer, whose body the
     * caller reads and closes. An answer of auth_token_expired refreshes the login once and sends
     * the request again with the new token.
     */
    public static Response send(Request request) throws NetworkException {
        String token = NetworkManager.getAuthToken();
        try {
            return accepted(call(request, token));
        } catch (NetworkException e) {
            if (e.getExceptionType() == NetworkException.NetExcep.auth_token_expired
                    && NetworkManager.refreshToken(token)) {
                return accepted(call(request, NetworkManager.getAuthToken()));
            }
            throw e;
        }
    }

    private static Response call(Request request, String token) throws NetworkException {
        Request.Builder builder = request.newBuilder();
        if (token != null) {
            builder.header("Auth-Token", token);
        }
        String productId = ServiceConfig.getCustomProductId();
        if (productId != null) {
            builder.header("X-Custom-ProductId", productId);
        }
        if (NetUtils.clientInfo != null) {
            builder.header("cybezo-client-info", NetUtils.clientInfo);
        }
        try {
            return client.newCall(builder.build()).execute();
        } catch (IOException e) {
            NetworkException exception = new NetworkException(NetworkException.NetExcep.exception_know_host);
            exception.initCause(e);
            throw exception;
        }
    }

    /**
     * The answer itself when the server accepted the request; otherwise the NetworkException of
     * the error code in its body {"success": false, "code": ..., "message": ...}. A code the app
     * does not know is "unknown" with the server's text.
     */
    private static Response accepted(Response response) throws NetworkException {
        if (response.isSuccessful()) {
            return response;
        }
        String code = null;
        String message = null;
        try {
            JsonObject body = JSON.parseJsonObject(response.body().string());
            code = JSON.getString(body, "code");
            message = JSON.getString(body, "message");
        } catch (Exception e) {
            // Not the server's error answer: the status alone tells what went wrong.
        } finally {
            response.close();
        }
        NetworkException.NetExcep type = response.code() >= 500 ? NetworkException.NetExcep.service_error : NetworkException.NetExcep.unknown;
        for (NetworkException.NetExcep value : NetworkException.NetExcep.values()) {
            if (value.name().equals(code)) {
                type = value;
            }
        }
        // The app's own text for the code wins; the server's text stands in where the app has none.
        if (message == null || new NetworkException.ErrorMsg(type).getMessage() != null) {
            throw new NetworkException(type);
        }
        throw new NetworkException(type, message);
    }
}
