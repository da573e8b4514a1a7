/*
 * Stand-in for Google Maps' Polyline (see LatLng): a line kept in its GoogleMap until removed.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polyline {

    private final GoogleMap map;
    private final PolylineOptions options;

    /** Made by GoogleMap.addPolyline (stand-in plumbing, not library API). */
    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getColor() {
        return options.color;
    }

    public void remove() {
        map.removePolyline(this);
    }
}
