/*
 * Stand-in for Google Maps' MarkerOptions (see LatLng).
 */
package com.google.android.gms.maps.model;

/**
 * Setters only; unlike the library, no getters such as getSnippet.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
