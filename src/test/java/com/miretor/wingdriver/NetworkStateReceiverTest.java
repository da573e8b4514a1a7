/*
 * Drives NetworkStateReceiver directly with two connectivity broadcasts: the first with no active
 * network, the second with the network Robolectric started with. It checks the NetworkStateChanged
 * events the receiver posts on EventBus's default bus; the test instance subscribes itself and
 * records each event's flag in order.
 */
package com.miretor.wingdriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miretor.wingdriver.data.NetworkStateChanged;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The connectivity broadcast turned into the app's NetworkStateChanged event. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    /**
     * The assertion expects exactly the two events posted during the test, in order.
     */
    private final List<Boolean> connected = new ArrayList<>();

    @Subscribe
    public void onEvent(NetworkStateChanged event) {
        // The default thread mode delivers on the posting thread, so each value is recorded before
        // onReceive returns.
        connected.add(event.isInternetConnected());
    }

    @Test
    public void postsWhetherTheDeviceIsConnected() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so it can be put back for the second broadcast.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        EventBus.getDefault().register(this);
        try {
            // With no active network, the first event must report false.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            new NetworkStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(connectivity).setActiveNetworkInfo(network);
            new NetworkStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        } finally {
            // Unregistered in finally, even after a failure, so the default bus keeps no reference
            // to this instance for later tests.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(List.of(false, true), connected);
    }
}
