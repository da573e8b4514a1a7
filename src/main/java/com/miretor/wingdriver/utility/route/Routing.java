/*
 * Fetches a route between two points from a directions web service and turns the reply into a
 * Route. findRoute builds the request, reads the whole JSON body, takes the first route's overview
 * polyline and its first leg's distance and duration, and returns null when the service reports no
 * route. decode unpacks the encoded polyline into points. Exceptions thrown here are caught by
 * AbstractRouting, which treats them like a missing route.
 */
package com.miretor.wingdriver.utility.route;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Route from a directions web service in the Google Directions JSON form. The service's address is
 * a setting: the system property "wingdriver.directions.url".
 */
public class Routing extends AbstractRouting {

    /**
     * Read on every request, so the service address can change between routes.
     */
    public static final String DIRECTIONS_URL_PROPERTY = "wingdriver.directions.url";
    private static final String DEFAULT_DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";

    private final TravelMode travelMode;

    public Routing(TravelMode travelMode) {
        this.travelMode = travelMode;
    }

    @Override
    protected Route findRoute(LatLng start, LatLng end) throws Exception {
        // Locale.US keeps a dot as the decimal separator whatever the device locale; %f writes six
        // decimals.
        String url = String.format(Locale.US, "%s?origin=%f,%f&destination=%f,%f&mode=%s",
                System.getProperty(DIRECTIONS_URL_PROPERTY, DEFAULT_DIRECTIONS_URL),
                start.latitude, start.longitude, end.latitude, end.longitude, travelMode.getValue());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws on an HTTP error status, which reaches doInBackground and ends as
        // onRoutingFailure.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // A status other than OK or an empty routes array gives null, which listeners see as a
            // failure.
            if (!"OK".equals(json.optString("status")) || json.getJSONArray("routes").length() == 0) {
                return null;
            }
            JSONObject route = json.getJSONArray("routes").getJSONObject(0);
            // Distance and duration come from the first leg only.
            JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
            return new Route(decode(route.getJSONObject("overview_polyline").getString("points")),
                    leg.getJSONObject("distance").getInt("value"),
                    leg.getJSONObject("duration").getInt("value"));
        } finally {
            connection.disconnect();
        }
    }

    /** Decodes an encoded polyline (5 decimal places, zig-zag signed, 5-bit chunks). */
    static List<LatLng> decode(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int i = 0; i < 2; i++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // Each character minus 63 is a 6-bit chunk: the low five bits are data, least
                    // significant first, and 0x20 means another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit holds the sign: result 4 gives 2, result 3 gives ~1 = -2.
                value[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Each pair is a change from the previous point, so the running sums give absolute
            // coordinates.
            lat += value[0];
            lng += value[1];
            // Coordinates are kept as integers in units of 1e-5 degrees: 3785 becomes 0.03785.
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}
