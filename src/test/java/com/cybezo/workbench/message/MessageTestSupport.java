package com.cybezo.workbench.message;

import android.app.Application;
import android.content.Intent;

import com.cybezo.MainActivity;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.AppStateManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The replacement server and the parts of the application's start that message screens use (the
 * app state tracker, the audio cache), and the signed-in user's messages as the app reads them.
 */
public class MessageTestSupport {

    public static StubServer start(Application app) throws Exception {
        StubServer server = ServerTestSupport.startServer(app);
        AppStateManager.init(new AppStateManager.Builder(app).setMainActivity(MainActivity.class));
        CybezoFileCache.setCacheDir(Files.createTempDirectory("cache").toString());
        return server;
    }

    /** The signed-in user's messages of the type, newest first, through the app's MessageApi. */
    public static List<Message> messages(final MessageType type) throws Exception {
        return ServerTestSupport.inBackground(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                DataTypes.MessageBundle bundle = NetEngine.getInstance().request(MessageApi.listMessages(type, 1)).execute();
                return bundle.messages;
            }
        });
    }

    public static Intent open(Message message) {
        return new Intent().putExtra("message", message);
    }

    public static File audioDir() {
        return new File(CybezoFileCache.getAudioCachePath());
    }
}
