/*
 * Decides on each broadcast whether location tracking should run, and in which mode. onReceive
 * exits early without a network connection. It stops the location service when there is no account
 * or location is off. Otherwise it reads a cached active-orders status from preferences; when that
 * status is neither ACTIVE nor DISABLED, it computes one from stored orders, saves it and reads it
 * back. The chosen mode goes through run into startService, which sends a foreground-service start
 * unless the service already runs in that mode.
 */
package com.miretor.wingdriver.location.locpoll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.data.ActivityOrdersStatus;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.location.LocationUpdatesService;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.PreferenceUtils;

import timber.log.Timber;

/**
 * Broadcast receiver that starts or stops the location updates service depending on the account,
 * the location setting and whether there are active orders.
 */
public class LocationPoller extends BroadcastReceiver {

  public LocationPoller() {
  }

  @Override public void onReceive(final Context context, Intent intent) {
    Timber.d("LocationPoller running...");
    // Returning here leaves the service as it is, neither started nor stopped.
    if (!ApiUtils.connectionAllowed()) {
      Timber.d("No internet connection... ");
      return;
    }
    if (!AccountUtils.hasAccount() || !ApiUtils.enabledLocation(context)) {
      stopService(context, LocationUpdatesService.class);
      return;
    }
    ActivityOrdersStatus activityOrderStatus = PreferenceUtils.getActivityOrderStatus();
    if (activityOrderStatus == ActivityOrdersStatus.ACTIVE) {
      run(context, true);
    } else if (activityOrderStatus == ActivityOrdersStatus.DISABLED) {
      run(context, false);
    } else {
      // Any other status value, null included, lands here and is recomputed from the stored
      // orders.
      checkActivityOrders(context);
    }
  }

  private void checkActivityOrders(Context context) {
    ActivityOrdersStatus status =
        OrderItem.hasActiveOrders() ? ActivityOrdersStatus.ACTIVE : ActivityOrdersStatus.DISABLED;
    PreferenceUtils.saveActivityOrderStatusActive(status);
    // The status is read back after saving, so what drives the start is the value preferences now
    // hold.
    ActivityOrdersStatus activityOrderStatus = PreferenceUtils.getActivityOrderStatus();
    if (activityOrderStatus == ActivityOrdersStatus.ACTIVE) {
      run(context, true);
    } else if (activityOrderStatus == ActivityOrdersStatus.DISABLED) {
      run(context, false);
    }
  }

  private void run(Context context, boolean hasActiveOrders) {
    startService(context, LocationUpdatesService.class, hasActiveOrders);
  }

  private void startService(Context context, Class c, boolean hasActiveOrders) {
    // The start is skipped only when the service is running and the stored priority flag equals
    // the requested mode; running with a stored true and a request of false still sends a new
    // start carrying false.
    if (ApiUtils.isServiceRunning(context, c) && hasActiveOrders == PreferenceUtils.getLocationUpdatePriority()) {
      Timber.d("Location service already running!");
      return;
    }
    Intent service = new Intent(context, c);
    service.putExtra("request_stop", false);
    service.putExtra("has_active_orders", hasActiveOrders);
    ContextCompat.startForegroundService(context, service);
  }

  private void stopService(Context context, Class c) {
    context.stopService(new Intent(context, c));
  }
}
