package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.Store.arr;
import static stubserver.Store.bool;
import static stubserver.Store.lng;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

/** The driver's performance reports, computed from the stored orders, duty log and reviews. */
final class Dashboard {

    private Dashboard() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "/api/v1/dashboard/driver/dea_fdds_ofd_report", r -> fdds(st, r));
        s.route("GET", "/api/v1/dashboard/driver/over_all_report", r -> overall(st, r));
        s.route("GET", "/api/v1/dashboard/driver/driver_score", r -> score(st, r));
    }

    private static boolean delivered(JsonObject o) {
        return "completed".equals(str(o, "status"));
    }

    private static boolean failed(JsonObject o) {
        String s = str(o, "status");
        return Store.DELIVERY_FAIL.contains(s) || Store.RETURN.contains(s) || "returned_to_origin".equals(s);
    }

    private static List<JsonObject> mine(Store st, Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : st.orders.values()) {
            if (st.isMine(o, AccountApi.driver(r))) list.add(o);
        }
        return list;
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 100f / whole);
    }

    /**
     * Delivery attempts (DEA) of the range: the driver's orders with a delivery-side event in
     * [from_date_time, to_date_time] ("yyyy-MM-dd HH:mm", local time).
     */
    private static Resp fdds(Store st, Req r) {
        Date from = Store.parseDate(r.q("from_date_time"));
        Date to = Store.parseDate(r.q("to_date_time"));
        if (from == null || to == null) return error(400, "from_date_time and to_date_time are required");
        Set<String> deliverySide = new java.util.HashSet<>(Store.DELIVERY);
        deliverySide.addAll(Store.RETURN);
        deliverySide.add("completed");
        deliverySide.add("returned_to_origin");
        int count = 0, deliveredCount = 0, failedCount = 0, firstAttempt = 0, codPending = 0;
        for (JsonObject o : mine(st, r)) {
            boolean inRange = false;
            for (JsonElement h : arr(o, "histories")) {
                Date d = Store.date(h.getAsJsonObject(), "date");
                if (d != null && !d.before(from) && !d.after(to) && deliverySide.contains(str(h.getAsJsonObject(), "status"))) inRange = true;
            }
            if (!inRange) continue;
            count++;
            if (delivered(o)) deliveredCount++;
            if (failed(o)) failedCount++;
            if (delivered(o) && (lng(o, "delivery_attempt_count") == null || lng(o, "delivery_attempt_count") == 0)) firstAttempt++;
            for (JsonElement c : arr(o, "charge_items")) {
                if ("cod".equals(str(c.getAsJsonObject(), "charge_type")) && !bool(c.getAsJsonObject(), "paid")) codPending++;
            }
        }
        JsonObject dea = new JsonObject();
        dea.addProperty("dea_count", count);
        dea.addProperty("dea_success", deliveredCount + failedCount);
        dea.addProperty("delivery_count", deliveredCount);
        dea.addProperty("delivery_failed_count", failedCount);
        dea.addProperty("dea_percentage", percent(deliveredCount + failedCount, count));
        dea.addProperty("fdds_percentage", percent(firstAttempt, count));
        JsonArray deas = new JsonArray();
        deas.add(dea);
        JsonObject cod = new JsonObject();
        cod.addProperty("total", codPending);
        JsonObject data = new JsonObject();
        data.add("deas", deas);
        data.add("cod_report", cod);
        data.addProperty("hours", Math.round(onDutyMillis(r.user, from, to) / 360_000.0) / 10.0);
        return ok(data);
    }

    /** Time on duty within [from, to], from the duty status changes. */
    private static long onDutyMillis(JsonObject u, Date from, Date to) {
        JsonArray log = arr(u, "_duty_log");
        long total = 0;
        for (int i = 0; i < log.size(); i++) {
            if (!"on_duty".equals(str(log.get(i).getAsJsonObject(), "status"))) continue;
            long start = Store.date(log.get(i).getAsJsonObject(), "date").getTime();
            long end = i + 1 < log.size() ? Store.date(log.get(i + 1).getAsJsonObject(), "date").getTime() : System.currentTimeMillis();
            total += Math.max(0, Math.min(end, to.getTime()) - Math.max(start, from.getTime()));
        }
        return total;
    }

    private static Resp overall(Store st, Req r) {
        int deliveredCount = 0, failedCount = 0;
        for (JsonObject o : mine(st, r)) {
            if (delivered(o)) deliveredCount++;
            if (failed(o)) failedCount++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("over_all_success_rate", percent(deliveredCount, deliveredCount + failedCount));
        data.addProperty("total_shipment_delivered", deliveredCount);
        return ok(data);
    }

    /** Customer feedback score 0..4 (average stars 1..5, less one) over the last limit_weeks. */
    private static Resp score(Store st, Req r) {
        String driverId = r.q("driverId");
        if (driverId == null || !driverId.matches("\\d+")) return error(400, "driverId is required");
        String type = r.q("ratingType");
        long since = System.currentTimeMillis() - r.qInt("limit_weeks", 100) * 7L * 86_400_000L;
        int n = 0, stars = 0;
        for (JsonObject review : st.reviews) {
            if (!Long.valueOf(driverId).equals(lng(review, "driver_id")) || lng(review, "star") == null) continue;
            if (type != null && !type.equalsIgnoreCase(str(review, "type"))) continue;
            Date d = Store.date(review, "date");
            if (d != null && d.getTime() < since) continue;
            n++;
            stars += lng(review, "star");
        }
        JsonArray list = new JsonArray();
        if (n > 0) {
            JsonObject entry = new JsonObject();
            entry.addProperty("driver_id", Long.valueOf(driverId));
            entry.addProperty("rating_type", type);
            entry.addProperty("score", Math.max(0, Math.min(4, Math.round((float) stars / n) - 1)));
            entry.addProperty("reviews", n);
            list.add(entry);
        }
        return ok(list);
    }
}
