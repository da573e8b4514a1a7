package com.miretor.wingdriver.utility.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route of a directions answer: its path and its length and travel time as the service gives
 * them.
 */
public class Route {
    private final List<LatLng> points;
    private final int distanceValue;
    private final int durationValue;

    /**
     * Only this package builds routes. The list is kept as given, not copied.
     */
    Route(List<LatLng> points, int distanceValue, int durationValue) {
        this.points = points;
        this.distanceValue = distanceValue;
        this.durationValue = durationValue;
    }

    /**
     * Path points in order from start to end.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    /** Metres. */
    public int getDistanceValue() {
        return distanceValue;
    }

    /** Seconds. */
    public int getDurationValue() {
        return durationValue;
    }
}
