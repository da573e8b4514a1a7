/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps draws nothing and never calls onMapReady without
 * the Play services app, which this host lacks). Nothing is drawn: the map keeps its markers and polylines
 * (the host or a test reads them with getMarkers/getPolylines), shows a marker's info window by asking the
 * InfoWindowAdapter for its view, and projects points to the screen under the camera last asked for. The
 * "my location" layer takes the device's fixes from the framework's LocationManager (GPS provider).
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /** Zoom 21, the closest the library goes, for a camera on a single point. */
    private static final double MAX_SCALE = 256.0 * (1 << 21);

    private final Context context;
    /** The view the map fills, for its size; set once the map's view exists. */
    View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private CameraUpdate camera;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener myLocationChangeListener;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    GoogleMap(Context context, View view) {
        this.context = context.getApplicationContext();
        this.view = view;
    }

    /**
     * This can be called from any thread here; the library throws IllegalStateException off the
     * main thread.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
    }

    /** The markers on the map, oldest first (for the host and tests; not library API). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The polylines on the map, oldest first (for the host and tests; not library API). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Marker.remove (stand-in plumbing). */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
    }

    /** Polyline.remove (stand-in plumbing). */
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    /**
     * Marker.showInfoWindow (stand-in plumbing): the adapter's window, else its contents, is measured
     * and laid out as the library does to draw it; with neither the marker (which has no title) shows none.
     */
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            infoWindowMarker = null;
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        window.measure(unspecified, unspecified);
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        infoWindowMarker = marker;
    }

    /** The marker whose info window is shown (stand-in plumbing for Marker.isInfoWindowShown). */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * This takes any update without checks. For a bounds update, the library's moveCamera throws
     * IllegalStateException when the map has no size yet or the padding leaves no room. Here the
     * fit is worked out only in getProjection, where such a case clamps the scale to 0 (a
     * 100-pixel-wide viewport with padding 60 gives fitWidth -20).
     */
    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /** The camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public Projection getProjection() {
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        double density = view == null ? 1 : view.getResources().getDisplayMetrics().density;
        int viewportWidth = width - paddingLeft - paddingRight;
        int viewportHeight = height - paddingTop - paddingBottom;
        double screenX = paddingLeft + viewportWidth / 2.0;
        double screenY = paddingTop + viewportHeight / 2.0;
        if (camera == null) {
            // The whole world (zoom 0) around (0, 0).
            return new Projection(0.5, 0.5, 256 * density, screenX, screenY);
        }
        LatLng sw = camera.bounds.southwest;
        LatLng ne = camera.bounds.northeast;
        if (camera.zoom >= 0) {
            return new Projection(Projection.worldX(sw), Projection.worldY(sw), 256 * density * Math.pow(2, camera.zoom),
                    screenX, screenY);
        }
        double fitWidth = (camera.width > 0 ? camera.width : viewportWidth) - 2.0 * camera.padding;
        double fitHeight = (camera.height > 0 ? camera.height : viewportHeight) - 2.0 * camera.padding;
        double spanX = Projection.worldX(ne) - Projection.worldX(sw);
        double spanY = Projection.worldY(sw) - Projection.worldY(ne);
        double scale = MAX_SCALE * density;
        if (spanX > 0) {
            scale = Math.min(scale, fitWidth / spanX);
        }
        if (spanY > 0) {
            scale = Math.min(scale, fitHeight / spanY);
        }
        return new Projection((Projection.worldX(sw) + Projection.worldX(ne)) / 2,
                (Projection.worldY(sw) + Projection.worldY(ne)) / 2, Math.max(scale, 0), screenX, screenY);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Throws SecurityException without a location permission, as the library does. */
    @SuppressLint("MissingPermission")
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        LocationManager manager = locationManager();
        if (enabled) {
            // Fixes come from the GPS provider with no minimum time or distance and are delivered
            // on the main looper, not from the library's own location source.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        } else {
            manager.removeUpdates(locationListener);
        }
        myLocationEnabled = enabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /** The map's view is gone: the "my location" layer stops. */
    void release() {
        if (myLocationEnabled) {
            locationManager().removeUpdates(locationListener);
            myLocationEnabled = false;
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
