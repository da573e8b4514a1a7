/*
 * Subscribers on the default EventBus get a fresh connected flag each time the broadcast arrives,
 * and the receiver keeps no state between broadcasts.
 */
package com.miretor.wingdriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miretor.wingdriver.data.NetworkStateChanged;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives connectivity changes and posts whether the device is connected as a NetworkStateChanged
 * event.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as disconnected, so an
        // event is still posted instead of the broadcast being dropped.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        EventBus.getDefault().post(new NetworkStateChanged(info != null && info.isConnected()));
    }
}
