package com.cybezo.network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bridemex.ServiceConfig;
import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetEngine;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/**
 * The replacement server started for a test, with the app's server setting pointing at it, and
 * waiting for the app's background work.
 */
public class ServerTestSupport {

    public static StubServer startServer(Context context) throws Exception {
        // As the application's start does (a no-op once it has).
        NetEngine.init(Thread.currentThread().getName());
        StubServer server = StubServer.start(new File(StubServer.DEFAULT_SEED), 0);
        ServiceConfig.setEnvironment(context, "cybezo", "127.0.0.1", "http", server.getPort());
        return server;
    }

    /** Runs the main looper until the condition holds (10 s at most) and returns it. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.call();
    }

    /** Runs a server call on a worker thread, as the app does, and returns its result. */
    public static <T> T inBackground(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get(10, TimeUnit.SECONDS);
    }

    /** Logs in as the app's login screens do and keeps the login. */
    public static DataTypes.LoginResponse logIn(final Context context, final String account, final String password) throws Exception {
        DataTypes.LoginResponse answer = inBackground(new Callable<DataTypes.LoginResponse>() {
            @Override
            public DataTypes.LoginResponse call() throws Exception {
                return NetworkManager.getInstance(context).login(account, password);
            }
        });
        NetworkManager.getInstance(context).saveLogin(answer.auth_token, answer.refresh_token, answer.user);
        return answer;
    }
}
