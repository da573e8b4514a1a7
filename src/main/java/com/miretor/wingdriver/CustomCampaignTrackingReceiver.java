package com.miretor.wingdriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

/**
 * Receiver that forwards the incoming Intent to a CampaignTrackingReceiver.
 */
public class CustomCampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // handleIntent reads the referrer before forwarding the Intent unchanged.
        handleIntent(context, intent);
        // Forward the Intent to a CampaignTrackingReceiver instance for campaign tracking.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }

    public void handleIntent(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
    }
}
