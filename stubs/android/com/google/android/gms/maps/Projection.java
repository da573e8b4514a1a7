/*
 * Stand-in for Google Maps' Projection (see GoogleMap): where a point of the map is on the screen, in
 * pixels from the map view's top left, under the map's current camera (Web Mercator).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final double centreX;
    private final double centreY;
    private final double scale;
    private final double screenX;
    private final double screenY;

    /** The map point (centreX, centreY), in world units 0..1, is drawn at (screenX, screenY). */
    Projection(double centreX, double centreY, double scale, double screenX, double screenY) {
        this.centreX = centreX;
        this.centreY = centreY;
        this.scale = scale;
        this.screenX = screenX;
        this.screenY = screenY;
    }

    static double worldX(LatLng point) {
        return (point.longitude + 180.0) / 360.0;
    }

    static double worldY(LatLng point) {
        // Mercator is cut off near the poles, as map tiles are (about 85 degrees).
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(point.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(screenX + (worldX(location) - centreX) * scale),
                (int) Math.round(screenY + (worldY(location) - centreY) * scale));
    }
}
