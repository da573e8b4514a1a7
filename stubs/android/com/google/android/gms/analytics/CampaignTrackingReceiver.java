/*
 * Stand-in for Google Analytics v4's install-referrer receiver (see GoogleAnalytics): takes the broadcast
 * and reports nothing.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
