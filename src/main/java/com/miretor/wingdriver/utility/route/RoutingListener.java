package com.miretor.wingdriver.utility.route;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Told on the main thread when a route request starts, fails or brings back its path.
 */
public interface RoutingListener {
    void onRoutingFailure();

    void onRoutingStart();

    /**
     * Gets the route's points as PolylineOptions, a fresh instance for each listener.
     */
    void onRoutingSuccess(PolylineOptions mPolyOptions, Route route);
}
