package com.cybezo.tools;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * Keeps the app's background tools running: while it lives, ToolsReceiver hears the connectivity
 * changes (which newer systems no longer deliver to receivers named in the manifest).
 */
public class ToolsService extends Service {
    private ToolsReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ToolsReceiver();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
