/*
 * Receives broadcasts and logs each wake-up. For connectivity changes it only logs the network
 * state: whether the broadcast reported no connectivity, then whether any network is connected. It
 * takes no other action on what it finds.
 */
package com.cybezo.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.cybezo.utils.AppDebug;

public class ToolsReceiver extends BroadcastReceiver {

    private static final String TAG = ToolsReceiver.class.getSimpleName();

    private void logNetworkState(Context context, Intent intent) {
        // EXTRA_NO_CONNECTIVITY is true only when the broadcast reports that no network is left,
        // and it defaults to false when absent.
        boolean isBreak = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        AppDebug.info(TAG, "--operateNetStateChange--isBreak：" + isBreak);
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // From API 21 every network is checked through getAllNetworks; earlier versions check
            // only the Wi-Fi and mobile types.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectivityManager.getAllNetworks();
                boolean connect = false;
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager
                            .getNetworkInfo(network);
                    // Once one network is connected, connect stays true for the rest of the loop.
                    // The result is true when any network is connected, and false for an empty
                    // array or when every network is null or disconnected.
                    if (!connect && (networkInfo == null || !networkInfo.isConnected())) {
                        connect = false;
                    } else {
                        connect = true;
                    }
                }
                if (connect) {
                    AppDebug.debug(TAG, "--operateNetStateChange--network--connected--1");
                } else {
                    AppDebug.debug(TAG, "--operateNetStateChange--network--disConnected--1");
                }
            } else {
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo moblieNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean isWifiAvailable = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
                boolean isMobileAvailable = moblieNetworkInfo != null && moblieNetworkInfo.isConnected();
                if (isWifiAvailable || isMobileAvailable) {
                    AppDebug.debug(TAG, "--operateNetStateChange--network--connected--2");
                } else {
                    AppDebug.debug(TAG, "--operateNetStateChange--network--disConnected--2");
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        AppDebug.debug("ToolsReceiver", "我已经被唤起了-----");
        if (intent != null) {
            // Any other action is ignored after the wake-up log.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                logNetworkState(context, intent);
            }
        }
    }
}
