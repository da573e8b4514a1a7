/*
 * Robolectric tests of the orders map and of the new-order popup's route, run against a local back
 * end that also answers the directions requests. logIn points Routing at that server, saves the
 * marketplace settings, runs a full order sync and grants location with a GPS fix at DRIVER before
 * the home screen opens, so the map has both orders and a position when it is first drawn. openMap
 * reaches TrackOrdersActivity from the drawer by building it from the intent the home screen
 * started, and keeps the GoogleMap in the map field, which marker, routeFromDriver and tap then
 * read. Results from finished activities are fed back to the home screen by hand through
 * receiveResult. stop clears the directions property so it does not leak into other tests.
 */
package com.miretor.wingdriver.ui.track_orders;

import static com.miretor.wingdriver.ui.LoggedInDriver.await;
import static com.miretor.wingdriver.ui.LoggedInDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.drawer.MainDrawerFragment;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.reason.ReasonListActivity;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.route.Routing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The map of the driver's orders, opened from the drawer's routing entry, and the route of the
 * new-order popup, as driver1 (see stubs/server/data.json) standing in Downtown Dubai.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackOrdersTest {

    /**
     * The driver's GPS fix; every route from the driver must start here.
     */
    private static final LatLng DRIVER = new LatLng(25.2, 55.27);
    /** AWB0001004 and AWB0001005 are delivered to the same tower. */
    private static final LatLng MARINA = new LatLng(25.08, 55.14);

    private LoggedInDriver driver;
    private MainActivity home;
    /**
     * The home screen's start of the map activity, kept so the map's result can be handed back
     * under the same intent.
     */
    private IntentForResult request;
    private TrackOrdersActivity track;
    /**
     * Set by getMapAsync callbacks: the orders map in openMap, or the popup's map in the new-order
     * test.
     */
    private GoogleMap map;

    @Before
    public void logIn() throws Exception {
        driver = new LoggedInDriver("driver1@courier.example", "secret1");
        // Routing reads this property for its directions URL, so route requests go to the local
        // server.
        System.setProperty(Routing.DIRECTIONS_URL_PROPERTY, driver.server.url() + "/maps/api/directions/json");
        PreferenceUtils.saveMarketPlaceSettings(LoggedInDriver.userService().getMarketplaceSettings());
        Bundle extras = new Bundle();
        // Asks the adapter for a full sync of all orders.
        extras.putString(OrderSyncAdapter.EXTRA_SYNC_ALL, "true");
        new OrderSyncAdapter(RuntimeEnvironment.getApplication(), true)
                .onPerformSync(null, extras, "com.miretor.wingdriver.sync", null, new SyncResult());
        // Location is granted before the fix is simulated and before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = fix(DRIVER.latitude, DRIVER.longitude);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the fix is simulated on it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        home = driver.home();
    }

    /** A GPS fix at the given point, as the device reports one now. */
    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A 5 m accuracy and the current time as the fix's time.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The drawer's routing entry opens the map of the driver's orders. */
    private void openMap() {
        // The drawer fragment is registered under its class's simple name.
        MainDrawerFragment drawer = (MainDrawerFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MainDrawerFragment.class.getSimpleName());
        drawer.onNavigationItemSelected(drawer.getMenu().findItem(R.id.menu_routing));
        // Advances the main looper 300 ms so work posted by the selection runs before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TrackOrdersActivity.TRACK_ORDER_REQUEST, request.requestCode);
        // Built from the recorded intent and made visible so its views are laid out and have
        // sizes.
        track = Robolectric.buildActivity(TrackOrdersActivity.class, request.intent).setup().visible().get();
        idle();
        ((MapView) track.findViewById(R.id.mapView)).getMapAsync(ready -> map = ready);
        idle();
    }

    @After
    public void stop() {
        System.clearProperty(Routing.DIRECTIONS_URL_PROPERTY);
        driver.stop();
    }

    private Marker marker(LatLng at) {
        // Positions must match exactly; the search fails the test if none does.
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().equals(at)) return marker;
        }
        throw new AssertionError("no marker at " + at);
    }

    /** The route from the driver drawn on the map (red), once there is one. */
    private Polyline routeFromDriver() {
        // The route from the driver is told apart from other polylines by this colour.
        int red = track.getColor(R.color.red_primary);
        for (Polyline line : map.getPolylines()) {
            if (line.getColor() == red) return line;
        }
        // Null until the route is drawn, so callers wait on it.
        return null;
    }

    private static boolean near(LatLng a, LatLng b) {
        // A tolerance of 1e-5 degrees in each coordinate, about a metre of latitude: 25.2 and
        // 25.200004 count as the same point.
        return Math.abs(a.latitude - b.latitude) < 1e-5 && Math.abs(a.longitude - b.longitude) < 1e-5;
    }

    @Test
    public void mapShowsAMarkerPerOrderPointAndListsTheOrdersSharingOne() throws Exception {
        openMap();
        // Markers are added asynchronously once the orders load.
        await(() -> !map.getMarkers().isEmpty());
        // driver1's open orders: pickups at Bay Square (4) and Downtown, deliveries to Deira (2),
        // Karama (2), Mirdif and Dubai Marina (2); the unassigned ones are left off
        Set<LatLng> points = new HashSet<>();
        for (Marker marker : map.getMarkers()) points.add(marker.getPosition());
        assertEquals(new HashSet<>(Arrays.asList(new LatLng(25.185, 55.265), new LatLng(25.1972, 55.2744),
                new LatLng(25.271, 55.309), new LatLng(25.243, 55.304), new LatLng(25.22, 55.42), MARINA)), points);
        // Six markers for six distinct points means one marker per point: the two Marina
        // deliveries share one.
        assertEquals(6, map.getMarkers().size());

        // Opening the shared marker's window shows the fragment listing the orders at that point.
        marker(MARINA).showInfoWindow();
        idle();
        MultipleSamePointOrdersFragment same = (MultipleSamePointOrdersFragment) track.getSupportFragmentManager()
                .findFragmentByTag(MultipleSamePointOrdersFragment.TAG);
        RecyclerView list = same.requireView().findViewById(R.id.rvOrders);
        Set<String> shown = new HashSet<>();
        // Only the laid-out children are read, which covers the two orders here.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tvOrderNumber)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("AWB0001004", "AWB0001005")), shown);
    }

    @Test
    public void choosingAnOrderDrawsTheRouteTheDirectionsServiceGives() throws Exception {
        openMap();
        // at first the route leads to the nearest order, the pickup in Downtown
        await(() -> routeFromDriver() != null);
        LatLng mirdif = new LatLng(25.22, 55.42);
        marker(mirdif).showInfoWindow();
        // Waits until the route ends at the chosen order, so the route is the one for the order
        // just picked.
        await(() -> near(routeFromDriver().getPoints().get(routeFromDriver().getPoints().size() - 1), mirdif));
        List<LatLng> route = routeFromDriver().getPoints();
        assertTrue(near(route.get(0), DRIVER));
        // the stand-in's street-grid path turns at the driver's latitude and the order's longitude
        boolean turns = false;
        // The flag is set if any point of the route lies at the turn corner.
        for (LatLng point : route) turns |= near(point, new LatLng(DRIVER.latitude, mirdif.longitude));
        assertTrue(turns);

        // the driver moves on: the route is drawn again from where the driver now is
        Location moved = fix(DRIVER.latitude + 0.01, DRIVER.longitude);
        shadowOf((LocationManager) track.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        // The route is drawn again and now starts at the new fix.
        await(() -> near(routeFromDriver().getPoints().get(0), new LatLng(moved.getLatitude(), moved.getLongitude())));
    }

    @Test
    public void failOnTheInfoWindowOpensTheReasonsAndTheReasonUpdatesTheOrder() throws Exception {
        openMap();
        await(() -> !map.getMarkers().isEmpty());
        // AWB0001002, on its way to the pickup in Downtown
        Marker downtown = marker(new LatLng(25.1972, 55.2744));
        downtown.showInfoWindow();
        idle();
        // Taps the fail button in the info window of the Downtown marker.
        tap(downtown, "btnNavigateOrFail");
        assertTrue(track.isFinishing());
        // The map's result goes back to the home screen under the intent that started the map.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(track).getResultIntent());
        idle();

        // Handling that result makes the home screen start the reasons list.
        IntentForResult reasonRequest = shadowOf(home).getNextStartedActivityForResult();
        ReasonListActivity reasons = Robolectric.buildActivity(ReasonListActivity.class, reasonRequest.intent).setup().get();
        ListView list = reasons.findViewById(R.id.mobile_list);
        // the list shows once the back end's reason messages are in
        await(() -> list.getAdapter() != null);
        String name = OrderStatus.getName(reasons, OrderStatus.PARCEL_NOT_READY);
        int position = 0;
        while (!name.equals(((SelectItem) list.getAdapter().getItem(position)).getName())) position++;
        // The clicked view comes from the adapter itself, since no list row need be laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The chosen reason goes back to the home screen as the reasons activity's result.
        shadowOf(home).receiveResult(reasonRequest.intent, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());

        await(() -> "parcel_not_ready".equals(driver.get("/api/v2/driver/order/1002").get("status").getAsString()));
    }

    @Test
    public void newOrderPopupDrawsTheRouteFromPickupToDropOff() throws Exception {
        // the push of a new order: AWB0001010, from Downtown to Jumeirah Lake Towers
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.miretor.wingdriver.NewOrder").putExtra("order_id", 1010L));
        idle();
        ((MapFragment) home.getFragmentManager().findFragmentById(R.id.mapNewOrderDialog)).getMapAsync(ready -> map = ready);
        idle();
        await(() -> !map.getPolylines().isEmpty());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route runs from the pickup point to the drop-off point.
        assertTrue(near(route.get(0), new LatLng(25.1972, 55.2744)));
        assertTrue(near(route.get(route.size() - 1), new LatLng(25.069, 55.141)));
    }

    @Test
    public void newOrderPopupForAnOrderAnotherDriverTookShowsTheBackEndsMessage() throws Exception {
        // AWB0001101 is driver2's: the back end answers 404
        ShadowToast.reset();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.miretor.wingdriver.NewOrder").putExtra("order_id", 1101L));
        idle();
        await(() -> ShadowToast.getLatestToast() != null);
        // The toast shows the back end's own message text.
        assertEquals("Order not found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A finger on a button of the marker's info window: the map shows the window above the
     * marker, and the map's wrapper hands the touch to the window.
     */
    private void tap(Marker marker, String button) throws Exception {
        // Reads the fragment's private view field named by button through reflection.
        Fragment fragment = track.getSupportFragmentManager().findFragmentByTag(TrackOrdersFragment.TAG);
        Field field = TrackOrdersFragment.class.getDeclaredField(button);
        field.setAccessible(true);
        View target = (View) field.get(fragment);
        View window = target.getRootView();
        // Starts at the button's centre and adds each ancestor's left and top up to the root,
        // giving the centre in the window's own coordinates: a 100-wide button at left 20 in a
        // parent at left 10 gives x = 50 + 20 + 10 = 80.
        int x = target.getWidth() / 2;
        int y = target.getHeight() / 2;
        for (View v = target; v != window; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // The marker's point on screen, from the map's projection.
        Point at = map.getProjection().toScreenLocation(marker.getPosition());
        // The window is centred horizontally on the marker, so its left edge sits half its width
        // left of the marker.
        float screenX = at.x - window.getWidth() / 2f + x;
        // The window sits above the marker: its height plus a fixed offset in dp, scaled by the
        // screen density, above the marker's point.
        float screenY = at.y - window.getHeight() - 59 * track.getResources().getDisplayMetrics().density + y;
        View wrapper = track.findViewById(R.id.mapWrapperLayout);
        long now = SystemClock.uptimeMillis();
        // A press and a release at the same time and place make a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, screenX, screenY, 0);
            wrapper.dispatchTouchEvent(event);
            // Returns the event to the pool once dispatched.
            event.recycle();
        }
        // the press shows for 150 ms before it counts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
