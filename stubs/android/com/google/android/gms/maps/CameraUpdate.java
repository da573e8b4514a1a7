/*
 * Stand-in for Google Maps' CameraUpdate (see GoogleMap): a camera that shows the given bounds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Unlike the library's opaque class, this one keeps its target in fields that GoogleMap reads.
 */
public final class CameraUpdate {

    final LatLngBounds bounds;
    /** The box the bounds are fitted into, centred in the map; 0 means the map's own size. */
    final int width;
    final int height;
    final int padding;
    /** The zoom level asked for, or -1 to fit the bounds. */
    final float zoom;

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this(bounds, width, height, padding, -1);
    }

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding, float zoom) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.zoom = zoom;
    }
}
