package com.cybezo.network.scene;

import android.support.annotation.NonNull;

import com.cybezo.json.JSON;
import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The engine that sends the app's server calls (NetParams) over the shared OkHttp client: at once
 * on the calling thread (execute) or on the engine's own threads (enqueue). init makes it once,
 * with the name of the app's main thread, on which no call may block.
 * <pre>
 * NetEngine.getInstance().request(ProcessApi.getProcessInfo(id)).enqueue(callBack);
 * </pre>
 */
public class NetEngine {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static NetEngine instance;

    private final String mainThreadName;
    private final ExecutorService executor;

    private NetEngine(String mainThreadName) {
        this.mainThreadName = mainThreadName;
        final AtomicInteger count = new AtomicInteger();
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(runnable, "NetEngine-" + count.incrementAndGet());
            }
        });
    }

    public static synchronized void init(String mainThreadName) {
        if (instance == null) {
            instance = new NetEngine(mainThreadName);
        }
    }

    public static synchronized NetEngine getInstance() {
        return instance;
    }

    public <T> NetCall<T> request(NetParams<T> params) {
        return new NetCall<>(this, params);
    }

    static RequestBody createBody(NetParams<?> params) {
        if (params.getType() == NetParams.Type.json) {
            return RequestBody.create(JSON_TYPE, JSON.toJson(params.getParams()));
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
            Object value = param.getValue();
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    form.add(param.getKey() + "[]", String.valueOf(item));
                }
            } else if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    form.add(param.getKey() + "[]", String.valueOf(Array.get(value, i)));
                }
            } else {
                form.add(param.getKey(), String.valueOf(value));
            }
        }
        return form.build();
    }

    /**
     * One sending of a NetParams; the answer is read with the app's JSON reader, or with the Gson
     * given to withGson.
     */
    public static class NetCall<T> {
        private final NetEngine engine;
        private final NetParams<T> params;
        private Gson gson;

        NetCall(NetEngine engine, NetParams<T> params) {
            this.engine = engine;
            this.params = params;
        }

        public NetCall<T> withGson(Gson gson) {
            this.gson = gson;
            return this;
        }

        /**
         * Sends the call and waits for its answer; not on the main thread.
         */
        public T execute() throws NetworkException {
            if (engine.mainThreadName.equals(Thread.currentThread().getName())) {
                throw new IllegalStateException("A server call may not wait on the main thread: " + params.getUrl());
            }
            Request request = new Request.Builder().url(params.getUrl()).post(createBody(params)).build();
            Response response = CybezoOkHttpClient.send(request);
            try {
                String body = response.body().string();
                return (gson != null ? gson : JSON.getGson()).fromJson(body, params.getResponseClass());
            } catch (IOException e) {
                NetworkException exception = new NetworkException(NetworkException.NetExcep.exception_know_host);
                exception.initCause(e);
                throw exception;
            } catch (JsonParseException e) {
                NetworkException exception = new NetworkException(NetworkException.NetExcep.exception_parse_json);
                exception.initCause(e);
                throw exception;
            } finally {
                response.close();
            }
        }

        /**
         * Sends the call on the engine's threads and hands the answer or the error to the callback
         * there.
         */
        public void enqueue(final NetCallBack<T> callBack) {
            engine.executor.execute(new Runnable() {
                @Override
                public void run() {
                    T result;
                    try {
                        result = execute();
                    } catch (NetworkException e) {
                        callBack.onFailure(e);
                        return;
                    }
                    callBack.onSuccess(result);
                }
            });
        }
    }

    /**
     * A callback that belongs to a page: the page handles its errors unless it overrides
     * onFailure.
     */
    public abstract static class RestCallback2<T> implements NetCallBack<T> {
        protected final ExceptionHandleCallBack page;

        public RestCallback2(ExceptionHandleCallBack page) {
            this.page = page;
        }

        @Override
        public void onFailure(NetworkException exception) {
            page.handleException(exception);
        }
    }
}
