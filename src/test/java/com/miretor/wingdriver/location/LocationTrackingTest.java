/*
 * Follows one tracking run for a logged-in driver. The test saves active order 1004, grants fine
 * location and enables GPS. Firing the alarm armed at app start must make the poller start
 * LocationUpdatesService with has_active_orders set, and the service must then run with a
 * foreground notification. A simulated GPS fix must reach the back end under the driver's
 * _location and the local preferences. A request_stop intent must make the service stop itself.
 * Each test logs in before and stops the server after.
 */
package com.miretor.wingdriver.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.utility.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import stubserver.ServerState;

/** Tracking the driver: the start alarm, the poller and the location service. */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackingTest {

    private LoggedInDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new LoggedInDriver("driver1@courier.example", "secret1");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void withAnActiveOrderThePositionGoesToTheBackEndUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fetches order 1004 from the server through the app's UserService and stores it locally,
        // so the poller finds an active order.
        OrderItem.saveItems(Collections.singletonList(LoggedInDriver.userService().getOrder(1004L)));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // the alarm the app armed at its start goes off; the poller starts the service
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Fires whatever alarm is scheduled next; the idle that follows lets the receiver and
        // poller run on the main looper.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        LoggedInDriver.idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdatesService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("has_active_orders", false));
        ServiceController<LocationUpdatesService> service =
                Robolectric.buildService(LocationUpdatesService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2048);
        fix.setLongitude(55.2708);
        fix.setBearing(90);
        fix.setTime(System.currentTimeMillis());
        // Each value set here is checked on the server within 1e-9, with the bearing arriving as
        // the "angle" field.
        shadowOf(locations).simulateLocation(fix);

        // The upload is asynchronous, so the test polls the driver's record on the server until
        // the _location object appears.
        LoggedInDriver.await(() -> ServerState.user(driver.server, "driver1@courier.example").has("_location"));
        JsonObject sent = ServerState.user(driver.server, "driver1@courier.example").getAsJsonObject("_location");
        assertEquals(25.2048, sent.get("lat").getAsDouble(), 1e-9);
        assertEquals(55.2708, sent.get("lon").getAsDouble(), 1e-9);
        assertEquals(90, sent.get("angle").getAsDouble(), 1e-9);
        assertEquals(25.2048, PreferenceUtils.getGpsLocation().getLatitude(), 1e-9);

        // Sends request_stop to the running service, which must call stopSelf rather than be
        // stopped from outside.
        service.withIntent(new Intent(app, LocationUpdatesService.class).putExtra("request_stop", true)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
