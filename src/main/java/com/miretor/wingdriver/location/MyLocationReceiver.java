package com.miretor.wingdriver.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.miretor.wingdriver.location.locpoll.LocationPoller;

/**
 * Arms the repeating alarm that sends LocationPoller its "LOCATION_SERVICE" broadcast, first at
 * once and then about every 15 minutes. It ignores the intent (App calls it directly at start);
 * arming again replaces the alarm.
 */
public class MyLocationReceiver extends BroadcastReceiver {

    public static final int REQUEST_CODE = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent poll = new Intent(context, LocationPoller.class);
        poll.setAction("com.miretor.wingdriver.LOCATION_SERVICE");
        // With the same request code and intent, FLAG_UPDATE_CURRENT yields the same
        // PendingIntent, so the new alarm replaces the old one. FLAG_IMMUTABLE exists only from
        // API 23.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, poll, flags);
        // ELAPSED_REALTIME_WAKEUP fires even while the device sleeps and ignores wall clock
        // changes. Inexact repeating lets the system batch alarms, so the interval drifts.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }
}
