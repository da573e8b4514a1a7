package com.miretor.wingdriver.utility.route;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Asks a directions service for the route between two points off the main thread and hands the
 * path to the registered listeners as PolylineOptions.
 */
public abstract class AbstractRouting extends AsyncTask<LatLng, Void, Route> {

    public enum TravelMode {
        DRIVING("driving");

        private final String value;

        TravelMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final List<RoutingListener> listeners = new ArrayList<>();

    public void registerListener(RoutingListener listener) {
        listeners.add(listener);
    }

    /** The service's answer for the route from start to end, or null when there is none. */
    protected abstract Route findRoute(LatLng start, LatLng end) throws Exception;

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the request. Listeners registered after execute miss this
        // call.
        for (RoutingListener listener : listeners) {
            listener.onRoutingStart();
        }
    }

    @Override
    protected Route doInBackground(LatLng... points) {
        // Any exception from findRoute is logged and turned into null, which listeners receive as
        // a failure.
        try {
            return findRoute(points[0], points[1]);
        } catch (Exception e) {
            Timber.e(e, "Route not found");
            return null;
        }
    }

    @Override
    protected void onPostExecute(Route route) {
        for (RoutingListener listener : listeners) {
            if (route == null) {
                listener.onRoutingFailure();
            } else {
                // Each listener gets its own PolylineOptions built from the route's points.
                listener.onRoutingSuccess(new PolylineOptions().addAll(route.getPoints()), route);
            }
        }
    }

    public void execute(LatLng start, LatLng end) {
        // An AsyncTask runs only once, so each request needs a new instance.
        super.execute(start, end);
    }
}
