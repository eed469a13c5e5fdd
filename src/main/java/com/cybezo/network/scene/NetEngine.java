package com.cybezo.network.scene;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The engine that runs the app's server calls over one shared OkHttp client. init makes it once,
 * with the name of the app's main thread, on which no call may block.
 */
public class NetEngine {
    private static NetEngine instance;

    private final String mainThreadName;
    private final OkHttpClient client;

    private NetEngine(String mainThreadName) {
        this.mainThreadName = mainThreadName;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized void init(String mainThreadName) {
        if (instance == null) {
            instance = new NetEngine(mainThreadName);
        }
    }

    public static synchronized NetEngine getInstance() {
        return instance;
    }
}
