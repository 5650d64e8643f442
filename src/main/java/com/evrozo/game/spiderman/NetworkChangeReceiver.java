/*
 * Reacts to connectivity broadcasts by reading the active network, firing a NetworkChangeEvent
 * with WIFI, MOBILE or NoNetWork, and toasting a matching message.
 */
package com.evrozo.game.spiderman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.evrozo.game.spiderman.bridge.event.NetworkChangeEvent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = "";
        // The connectivity service comes from MainActivity's static instance, so that activity
        // must have been created first.
        ConnectivityManager connectivityManager =(ConnectivityManager) MainActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing or unavailable network counts as NoNetWork.
        if (networkInfo != null && networkInfo.isAvailable()) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    new NetworkChangeEvent("WIFI").execute();
                    action = "正在使用wifi上网";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    new NetworkChangeEvent("MOBILE").execute();
                    action = "正在使用2G/3G/4G网络";
                    break;
                // Other network types return early, so neither an event nor a toast is produced.
                default:
                    return;
            }
        } else {
            new NetworkChangeEvent("NoNetWork").execute();
            action = "当前无网络连接";
        }
        Toast.makeText(context, action, Toast.LENGTH_SHORT).show();
    }

}
