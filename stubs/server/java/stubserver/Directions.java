package stubserver;

import static stubserver.StubServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

/**
 * Stand-in for the directions service the map route asks for (no key needed, none checked).
 * <pre>
 * GET /maps/api/directions/json?origin=LAT,LNG&amp;destination=LAT,LNG[&amp;mode=driving|walking|bicycling][&amp;key=..]
 * 200 {"status":"OK",
 *      "routes":[{"summary":"..","copyrights":"..","warnings":[],"waypoint_order":[],
 *                 "bounds":{"northeast":{"lat":..,"lng":..},"southwest":{"lat":..,"lng":..}},
 *                 "overview_polyline":{"points":"&lt;encoded polyline of the whole path&gt;"},
 *                 "legs":[{"distance":{"value":METRES,"text":"3.4 km"},"duration":{"value":SECONDS,"text":"6 mins"},
 *                          "start_location":{..},"end_location":{..},"start_address":"LAT,LNG","end_address":"LAT,LNG",
 *                          "steps":[{"distance":{..},"duration":{..},"start_location":{..},"end_location":{..},
 *                                    "polyline":{"points":".."},"html_instructions":"..","travel_mode":"DRIVING"}]}]}]}
 * 200 {"status":"INVALID_REQUEST","error_message":"..","routes":[]}   (missing or unreadable points, unknown mode)
 * </pre>
 * The path goes like a street grid: from the origin along its latitude to the destination's
 * longitude, then along that longitude to the destination, each stretch through a few points.
 * The polyline is Google's encoded polyline format (precision 1e5), decodable by PolyUtil.decode.
 * Distance is the length of that path; duration assumes 40 km/h driving, 15 cycling, 5 walking.
 */
final class Directions {

    private Directions() {
    }

    static void register(StubServer s) {
        s.open("GET", "/maps/api/directions/json", Directions::route);
    }

    /**
     * Only "LAT,LNG" text is read, so any other origin or destination gives INVALID_REQUEST.
     * Google's directions service also takes a street address or a place ID there.
     */
    private static double[] point(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Resp route(Req r) {
        double[] from = point(r.q("origin"));
        double[] to = point(r.q("destination"));
        String mode = r.q("mode") == null ? "driving" : r.q("mode").toLowerCase(Locale.ROOT);
        // Google's directions service also accepts the transit mode, which this stub turns down as
        // an unknown mode.
        double kmh = mode.equals("driving") ? 40 : mode.equals("bicycling") ? 15 : mode.equals("walking") ? 5 : -1;
        if (from == null || to == null || kmh < 0) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "INVALID_REQUEST");
            o.addProperty("error_message", from == null || to == null ? "origin and destination must be LAT,LNG" : "Unknown mode " + mode);
            o.add("routes", new JsonArray());
            return json(200, o);
        }
        double[] corner = {from[0], to[1]};
        JsonArray steps = new JsonArray();
        List<double[]> path = new ArrayList<>();
        path.add(from);
        double metres = 0;
        String[] turns = {"Head " + (to[1] >= from[1] ? "east" : "west"), "Turn " + ((to[1] >= from[1]) == (to[0] >= from[0]) ? "left" : "right") + " and head " + (to[0] >= from[0] ? "north" : "south")};
        double[][][] stretches = {{from, corner}, {corner, to}};
        for (int i = 0; i < 2; i++) {
            double[] a = stretches[i][0];
            double[] b = stretches[i][1];
            double length = distance(a, b);
            if (length < 1) continue;
            List<double[]> points = new ArrayList<>();
            for (int k = 0; k <= 4; k++) points.add(new double[]{a[0] + (b[0] - a[0]) * k / 4, a[1] + (b[1] - a[1]) * k / 4});
            path.addAll(points.subList(1, points.size()));
            metres += length;
            JsonObject step = leg(a, b, length, kmh);
            JsonObject line = new JsonObject();
            line.addProperty("points", encode(points));
            step.add("polyline", line);
            step.addProperty("html_instructions", turns[i]);
            step.addProperty("travel_mode", mode.toUpperCase(Locale.ROOT));
            steps.add(step);
        }
        if (path.size() == 1) path.add(to);
        JsonObject leg = leg(from, to, metres, kmh);
        leg.addProperty("start_address", from[0] + "," + from[1]);
        leg.addProperty("end_address", to[0] + "," + to[1]);
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject bounds = new JsonObject();
        bounds.add("northeast", latLng(new double[]{Math.max(from[0], to[0]), Math.max(from[1], to[1])}));
        bounds.add("southwest", latLng(new double[]{Math.min(from[0], to[0]), Math.min(from[1], to[1])}));
        JsonObject overview = new JsonObject();
        overview.addProperty("points", encode(path));
        JsonObject route = new JsonObject();
        route.addProperty("summary", "Stand-in route");
        route.addProperty("copyrights", "Stand-in directions");
        route.add("bounds", bounds);
        route.add("legs", legs);
        route.add("overview_polyline", overview);
        route.add("warnings", new JsonArray());
        route.add("waypoint_order", new JsonArray());
        JsonArray routes = new JsonArray();
        routes.add(route);
        // Google's directions service adds a geocoded_waypoints array beside status and routes,
        // and with alternatives=true it may send more than one route. This stub leaves out
        // geocoded_waypoints and always sends exactly one route.
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("routes", routes);
        return json(200, o);
    }

    private static JsonObject leg(double[] a, double[] b, double metres, double kmh) {
        long seconds = Math.round(metres / (kmh / 3.6));
        JsonObject distance = new JsonObject();
        distance.addProperty("value", Math.round(metres));
        distance.addProperty("text", metres >= 1000 ? String.format(Locale.ROOT, "%.1f km", metres / 1000) : Math.round(metres) + " m");
        JsonObject duration = new JsonObject();
        duration.addProperty("value", seconds);
        // The text always ends in "mins", so a one-minute stretch reads "1 mins", where Google's
        // directions service writes "1 min".
        duration.addProperty("text", Math.max(1, Math.round(seconds / 60.0)) + " mins");
        JsonObject o = new JsonObject();
        o.add("distance", distance);
        o.add("duration", duration);
        o.add("start_location", latLng(a));
        o.add("end_location", latLng(b));
        return o;
    }

    private static JsonObject latLng(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    /** Great-circle distance in metres. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline algorithm. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
