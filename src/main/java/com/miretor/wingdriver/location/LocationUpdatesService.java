/*
 * Holds at most one LocationManager registration inside a foreground service. Each start command
 * either stops the service or replaces the registration with a provider and rate chosen from the
 * has_active_orders extra. Every fix is saved to preferences first, then posted to PublicService
 * on an IO thread. onCreate must inject publicService before updates are requested, because
 * onLocationChanged uses it.
 */
package com.miretor.wingdriver.location;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.utility.PreferenceUtils;

import javax.inject.Inject;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Foreground service started by LocationPoller while the driver is logged in: it follows the
 * device's position (closely while there are active orders), keeps the last fix in preferences
 * and sends each fix to the server.
 */
public class LocationUpdatesService extends Service implements LocationListener {

    private static final String CHANNEL_ID = "location_updates";
    private static final int NOTIFICATION_ID = 12345678;

    @Inject
    PublicService publicService;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ((App) getApplication()).getApplicationComponent().inject(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the stop check, so even a stop command posts the foreground notification
        // first.
        startForeground(NOTIFICATION_ID, notification());
        // A null intent arrives when the system recreates this sticky service without a command.
        // It is handled like request_stop, so a restarted process stops the service instead of
        // tracking.
        if (intent == null || intent.getBooleanExtra("request_stop", false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        boolean hasActiveOrders = intent.getBooleanExtra("has_active_orders", false);
        PreferenceUtils.setLocationUpdatePriority(hasActiveOrders);
        requestUpdates(hasActiveOrders);
        // START_STICKY asks the system to recreate the service if its process is killed; that
        // recreation brings the null intent handled above.
        return START_STICKY;
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates(boolean highAccuracy) {
        // Removing first keeps a single listener: each start command swaps provider and rate
        // instead of adding a second registration.
        locationManager.removeUpdates(this);
        String provider = highAccuracy ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // High accuracy uses GPS with updates at most every 10 000 ms and 10 m of movement.
            // Otherwise it uses the network provider, every 60 000 ms and 100 m.
            locationManager.requestLocationUpdates(provider, highAccuracy ? 10_000 : 60_000,
                    highAccuracy ? 10 : 100, this);
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing permission or an absent provider is only logged. The service stays in the
            // foreground but receives no fixes.
            Timber.e(e, "Location updates unavailable");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored before the upload starts, so the latest fix is kept locally even when sending
        // fails.
        PreferenceUtils.saveGpsLocation(location);
        // Each fix gets its own request on the IO scheduler. A failure is logged and not retried.
        Completable.fromCallable(() -> publicService.updateLocation(location, location.getBearing()))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, throwable -> Timber.e(throwable, "Location not sent"));
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating one with an existing id again
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_location), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.update_location))
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps the LocationManager from calling back into a destroyed service.
        // stopForeground(true) also removes the notification.
        locationManager.removeUpdates(this);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }
}
