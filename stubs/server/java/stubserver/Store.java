package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's in-memory state, loaded from the data file. Records are kept as JSON in the
 * shape the app reads; keys starting with "_" are the server's own and never sent.
 */
final class Store {

    static final class FileItem {
        final String title;
        final String type;
        final byte[] bytes;

        FileItem(String title, String type, byte[] bytes) {
            this.title = title;
            this.type = type;
            this.bytes = bytes;
        }
    }

    final JsonObject data;
    final List<JsonObject> users = new ArrayList<>();
    final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    final Map<Long, FileItem> files = new HashMap<>();
    final List<JsonObject> reviews = new ArrayList<>();
    final List<JsonObject> callLogs = new ArrayList<>();
    final Set<String> revoked = new HashSet<>();
    final byte[] secret;
    final long tokenTtlSeconds;
    private long seq = 100000;

    Store(Path file) throws IOException {
        data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        resolveDates(data, System.currentTimeMillis());
        for (JsonElement e : data.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            orders.put(o.get("id").getAsLong(), o);
        }
        for (JsonElement e : data.getAsJsonArray("reviews")) reviews.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            files.put(f.get("id").getAsLong(), new FileItem(str(f, "title"), str(f, "content_type"),
                    Base64.getDecoder().decode(str(f, "base64"))));
        }
        secret = str(data, "jwt_secret").getBytes(StandardCharsets.UTF_8);
        tokenTtlSeconds = data.get("token_ttl_seconds").getAsLong();
    }

    long nextId() {
        return ++seq;
    }

    // ---- dates: the data file writes them as "now", "now-2h", "now+1d", "now-30m" ----

    private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");

    private static void resolveDates(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    Matcher m = RELATIVE.matcher(v.getAsString());
                    if (m.matches()) {
                        long n = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
                        long unit = m.group(2) == null ? 0 : "m".equals(m.group(2)) ? 60_000L : "h".equals(m.group(2)) ? 3_600_000L : 86_400_000L;
                        entry.setValue(new JsonPrimitive(format(new Date(now + n * unit))));
                    }
                } else {
                    resolveDates(v, now);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) resolveDates(item, now);
        }
    }

    /** ISO-8601 with the local offset, e.g. 2024-05-01T14:00:00.000+04:00. */
    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(d);
    }

    /** ISO-8601, or "yyyy-MM-dd HH:mm[:ss]" / "yyyy-MM-dd" in local time; null when unreadable. */
    static Date parseDate(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return ISO8601Utils.parse(s, new ParsePosition(0));
        } catch (ParseException | RuntimeException ignored) {
            // try the local forms below
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) return d;
        }
        return null;
    }

    static Date date(JsonObject o, String key) {
        return parseDate(str(o, key));
    }

    // ---- JSON helpers ----

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static String str(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    static Long lng(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsLong() : null;
    }

    static boolean bool(JsonObject o, String key) {
        return has(o, key) && o.get(key).getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!has(o, key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** A deep copy without the server's own "_" keys. */
    static JsonElement out(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) copy.add(entry.getKey(), out(entry.getValue()));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) copy.add(out(item));
            return copy;
        }
        return e;
    }

    // ---- users, marketplaces ----

    JsonObject userByLogin(String login) {
        if (login == null) return null;
        for (JsonObject u : users) {
            if (login.equalsIgnoreCase(str(u, "login")) || login.equalsIgnoreCase(str(u, "email"))) return u;
        }
        return null;
    }

    JsonObject driverById(long driverId) {
        for (JsonObject u : users) {
            if (Long.valueOf(driverId).equals(lng(u, "driver_id"))) return u;
        }
        return null;
    }

    JsonObject marketplace(Long id) {
        for (JsonElement e : data.getAsJsonArray("marketplaces")) {
            if (e.getAsJsonObject().get("marketplace_id").getAsLong() == (id == null ? -1 : id)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject supplier(Long id) {
        for (JsonElement e : data.getAsJsonArray("suppliers")) {
            if (id != null && e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static String fullName(JsonObject u) {
        String first = str(u, "first_name");
        String last = str(u, "last_name");
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    /** The driver as an order names it (Customer: id = driver id, name, description, phone). */
    static JsonObject customer(JsonObject driver) {
        JsonObject c = new JsonObject();
        c.addProperty("id", lng(driver, "driver_id"));
        c.addProperty("name", fullName(driver));
        c.addProperty("description", str(driver, "phone"));
        c.addProperty("phone", str(driver, "phone"));
        return c;
    }

    String fileUrl(String base, long id) {
        return base + "/api/v1/file/download/" + id;
    }

    /** The driver profile as GET /api/v1/driver/account answers it (Driver.kt and User). */
    JsonObject account(JsonObject u, String base) {
        JsonObject a = out(u).getAsJsonObject();
        a.remove("password");
        a.add("id", u.get("user_id"));
        String[][] images = {{"image_id", "photo"}, {"license_image_id", "license_image"},
                {"emirates_id_front_id", "emirates_id_front"}, {"emirates_id_back_id", "emirates_id_back"}};
        for (String[] image : images) {
            Long id = lng(u, image[0]);
            if (id != null && files.containsKey(id)) a.addProperty(image[1], fileUrl(base, id));
        }
        JsonObject market = marketplace(lng(u, "marketplace_id"));
        if (market != null) {
            a.add("country", market.get("country"));
            a.add("currency", market.get("currency"));
            if (!has(a, "marketplace_ids")) {
                JsonArray ids = new JsonArray();
                ids.add(market.get("marketplace_id"));
                a.add("marketplace_ids", ids);
            }
        }
        return a;
    }

    // ---- orders ----

    static Long driverIdOf(JsonObject order) {
        return lng(obj(order, "driver"), "id");
    }

    boolean isMine(JsonObject order, JsonObject user) {
        Long mine = lng(user, "driver_id");
        return mine != null && mine.equals(driverIdOf(order));
    }

    /** Not yet taken by any driver, in the driver's marketplace and not rejected by them: offered as new. */
    boolean inPool(JsonObject order, JsonObject user) {
        return driverIdOf(order) == null && NEW.contains(str(order, "status"))
                && java.util.Objects.equals(lng(order, "_marketplace_id"), lng(user, "marketplace_id"))
                && !(has(order, "_rejected_by") && order.getAsJsonArray("_rejected_by").contains(user.get("driver_id")));
    }

    boolean visible(JsonObject order, JsonObject user) {
        if (isMine(order, user) || inPool(order, user)) return true;
        JsonObject job = has(order, "_job_id") ? orders.get(lng(order, "_job_id")) : null;
        return job != null && (isMine(job, user) || inPool(job, user));
    }

    JsonObject orderByCode(String code) {
        for (JsonObject o : orders.values()) {
            if (code.equals(str(o, "order_number")) || code.equals(str(o, "shipment_number")) || code.equals(str(o, "reference_number"))) return o;
        }
        for (JsonObject o : orders.values()) {
            for (JsonElement b : arr(o, "barcodes")) {
                if (code.equals(str(b.getAsJsonObject(), "barcode"))) return o;
            }
        }
        return null;
    }

    // ---- order statuses (wire values of the app's OrderStatus) ----

    private static Set<String> set(String... values) {
        return new LinkedHashSet<>(Arrays.asList(values));
    }

    private static Set<String> union(Set<String> a, Set<String> b) {
        Set<String> s = new LinkedHashSet<>(a);
        s.addAll(b);
        return s;
    }

    static final Set<String> NEW = set("unassigned", "driver_rejected", "pending_assign_to_courier", "assigned_to_courier");
    static final Set<String> PICKUP_FAIL = set("pick_up_failed", "pick_up_attempt", "first_pickup_attempt",
            "second_pickup_attempt", "third_pickup_attempt", "other_pickup_attempt", "bad_sender_address",
            "sender_not_available", "parcel_not_ready", "sender_mobile_switched_off", "sender_mobile_wrong",
            "sender_mobile_no_response", "out_of_pickup_area", "future_pickup_requested",
            "sender_address_change_requested", "unable_to_access_sender_premises", "prohibited_items",
            "incorrect_packing", "no_awb_printed", "pickup_delay_due_to_late_booking", "bad_weather_during_pickup",
            "sender_name_missing", "pickup_rejected", "no_capacity", "pickup_on_hold");
    static final Set<String> PICKUP = union(set("accepted", "on_his_way", "arrived", "pickup_confirmed"), PICKUP_FAIL);
    static final Set<String> DELIVERY_FAIL = set("delivery_failed", "delivery_attempt", "first_delivery_attempt",
            "second_delivery_attempt", "third_delivery_attempt", "other_delivery_attempt", "bad_recipient_address",
            "recipient_not_available", "recipient_mobile_switched_off", "recipient_mobile_wrong",
            "recipient_mobile_no_response", "recipient_address_change_requested", "cod_not_ready",
            "future_delivery_requested", "out_of_delivery_area", "unable_to_access_recipient_premises",
            "no_capacity_for_delivery", "id_or_document_required_missing", "bad_weather_during_delivery",
            "RECIPIENT_NAME_MISSING", "collection_arranged_or_requested", "wrong_shipment", "incomplete_parcel",
            "delivery_delay_due_to_late_booking", "no_time_for_delivery", "delivery_rejected", "office_closed",
            "recipient_wants_inspect_item");
    static final Set<String> DELIVERY = union(set("picked_up", "in_sorting_facility", "in_transit", "dispatched",
            "prepared_for_transit", "out_for_delivery", "arrived_to_delivery_address", "delivery_scheduled"), DELIVERY_FAIL);
    static final Set<String> RETURN = set("to_be_returned", "out_for_return");
    static final Set<String> DONE = set("completed", "returned_to_origin", "cancelled", "driver_cancelled",
            "destroyed_on_customer_request", "lost_or_damaged", "all_failed", "partial_complete", "lost", "damaged");

    /** The status as the app spells it (matched ignoring case), or null when unknown. */
    static String canon(String status) {
        if (status == null) return null;
        for (Set<String> group : List.of(NEW, PICKUP, DELIVERY, RETURN, DONE)) {
            for (String s : group) if (s.equalsIgnoreCase(status.trim())) return s;
        }
        return null;
    }

    /** The moves a driver may make; re-sending the current status is accepted too. */
    static boolean allowed(String from, String to) {
        if (from.equals(to)) return true;
        if (NEW.contains(from)) return to.equals("accepted") || to.equals("driver_rejected");
        if (PICKUP.contains(from)) return (PICKUP.contains(to) && !to.equals("accepted")) || to.equals("picked_up") || to.equals("driver_cancelled");
        if (DELIVERY.contains(from)) {
            return to.equals("out_for_delivery") || to.equals("arrived_to_delivery_address") || to.equals("completed")
                    || to.equals("to_be_returned") || DELIVERY_FAIL.contains(to);
        }
        if (RETURN.contains(from)) return to.equals("out_for_return") || to.equals("returned_to_origin");
        return false;
    }

    /** A job (order of type pickup or delivery) also closes from any active status. */
    static final Set<String> JOB_END = set("completed", "partial_complete", "all_failed");

    static boolean allowedForJob(String from, String to) {
        return allowed(from, to) || (JOB_END.contains(to) && (PICKUP.contains(from) || DELIVERY.contains(from)));
    }

    /** Status groups per list tab (used when the list call names no statuses). */
    static Set<String> tabStatuses(int tab) {
        switch (tab) {
            case 1: return NEW;
            case 2: return PICKUP;
            case 3: return union(DELIVERY, RETURN);
            case 4: return DONE;
            default: return null;
        }
    }
}
