/*
 * Answers the driver order routes against the JSON objects held in the shared Store, changing
 * those objects in place. Lookups go through visibleOrder, which gives 404 for an order the caller
 * can't see, and myOrder, which adds a 403 unless the order is the caller's. Every status move,
 * whether single, batched or by job, runs through changeStatus. That method checks the transition,
 * sets or clears the driver on accept or reject, counts failed attempts, stores any signature and
 * appends a history entry. A job's parcels are the orders whose "_job_id" is the job's id.
 * jobStatus moves the parcels named in per-parcel entries and lets the rest follow the job where
 * Store.allowed permits it.
 */
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.Store.arr;
import static stubserver.Store.bool;
import static stubserver.Store.has;
import static stubserver.Store.lng;
import static stubserver.Store.obj;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.BadRequest;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

/** Orders, jobs, payments, barcodes, signatures, notes, transfer, reviews and call logs. */
final class OrderApi {

    private OrderApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "/api/v2/driver/full/orders", r -> list(st, r));
        s.route("GET", "/api/v2/driver/order/(\\d+)", r -> ok(Store.out(visibleOrder(st, r, r.id(1)))));
        s.route("GET", "/api/v1/driver/order/barcode/(.+)", r -> byBarcode(st, r));
        s.route("GET", "/api/v1/driver/order/has_active", r -> hasActive(st, r));
        s.route("PUT", "/api/v1/driver/order/(\\d+)/status", r -> status(st, r));
        s.route("PUT", "/api/v1/driver/order/(\\d+)/receive_payment", r -> payment(st, r));
        s.route("PUT", "/api/v1/driver/job_orders/receive_payment", r -> jobPayment(st, r));
        s.route("PUT", "/api/v1/driver/order/(\\d+)/barcode", r -> barcode(st, r));
        s.route("PUT", "/api/v1/driver/order/(\\d+)/signature", r -> {
            JsonObject order = myOrder(st, r, r.id(1));
            signature(st, order, r.obj());
            return ok(Store.out(order));
        });
        s.route("PUT", "/api/v1/driver/order/(\\d+)/fetch_item", r -> fetchItem(st, r));
        s.route("POST", "/api/v1/driver/order/batch_update_status", r -> batch(st, r));
        s.route("GET", "/api/v1/driver/order/(\\d+)/(sender|recipient)/location", r -> requestLocation(st, r));
        s.route("POST", "/api/v1/driver/order/(\\d+)/note", r -> addNote(st, r));
        s.route("GET", "/api/v1/driver/order/(\\d+)/notes", r -> {
            JsonArray notes = arr(visibleOrder(st, r, r.id(1)), "_notes");
            return okList(notes, notes.size());
        });
        s.route("GET", "/api/v1/driver/job_orders/(\\d+)", r -> jobOrders(st, r));
        s.route("PUT", "/api/v1/driver/job/(\\d+)", r -> jobStatus(st, r));
        s.route("GET", "/api/v1/driver/drivers", r -> drivers(st, r));
        s.route("POST", "/api/v1/driver/warehouse", r -> transfer(st, r));
        s.route("POST", "/api/v1/order/(\\d+)/review", r -> review(st, r, false));
        s.route("PUT", "/api/v1/order/(\\d+)/review", r -> review(st, r, true));
        s.route("POST", "/api/v1/call-logs", r -> callLog(st, r, false));
        s.route("PUT", "/api/v1/call-logs", r -> callLog(st, r, true));
        s.route("GET", "/api/v1/order/(\\d+)/call-logs", r -> callLogs(st, r));
    }

    // ---- lookups ----

    private static JsonObject visibleOrder(Store st, Req r, long id) {
        JsonObject order = st.orders.get(id);
        if (order == null || !st.visible(order, r.user)) throw new BadRequest(404, "Order not found");
        return order;
    }

    private static JsonObject myOrder(Store st, Req r, long id) {
        JsonObject order = visibleOrder(st, r, id);
        if (!st.isMine(order, r.user)) throw new BadRequest(403, "Order " + str(order, "order_number") + " is not assigned to you");
        return order;
    }

    private static Resp list(Store st, Req r) {
        int page = r.qInt("page", 0);
        int size = r.qInt("size", 20);
        Set<String> statuses = Store.tabStatuses(r.qInt("tab", 0));
        String status = r.q("status");
        if (status != null && !status.isEmpty()) {
            statuses = new LinkedHashSet<>();
            for (String s : status.split(",")) statuses.add(Store.canon(s) != null ? Store.canon(s) : s.trim());
        }
        Set<String> types = null;
        String typesParam = r.q("types");
        if (typesParam != null && !typesParam.isEmpty()) {
            types = new LinkedHashSet<>();
            for (String t : typesParam.split(",")) types.add(t.trim().toLowerCase(Locale.ROOT));
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : st.orders.values()) {
            if (has(o, "_job_id") || !st.visible(o, r.user)) continue;
            if (statuses != null && !statuses.contains(str(o, "status"))) continue;
            if (types != null && !types.contains(str(o, "order_type"))) continue;
            hits.add(o);
        }
        String orderBy = r.q("order_by") != null ? r.q("order_by") : "created_date";
        Comparator<JsonObject> cmp = Comparator.comparing(o -> {
            Date d = Store.date(o, orderBy);
            return d != null ? String.format("%020d", d.getTime()) : String.valueOf(str(o, orderBy));
        });
        if (!"asc".equalsIgnoreCase(r.q("order_by_direction"))) cmp = cmp.reversed();
        hits.sort(cmp);
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) list.add(Store.out(hits.get(i)));
        return okList(list, hits.size());
    }

    private static Resp byBarcode(Store st, Req r) {
        JsonObject order = st.orderByCode(r.arg(1));
        // an unknown code is a "fail" without data, which the app reads as no such order
        if (order == null || !st.visible(order, r.user)) return StubServer.fail("No order with barcode " + r.arg(1), null);
        return ok(Store.out(order));
    }

    private static Resp hasActive(Store st, Req r) {
        Set<String> statuses = new LinkedHashSet<>();
        for (String s : String.valueOf(r.q("status")).split(",")) statuses.add(Store.canon(s));
        for (JsonObject o : st.orders.values()) {
            if (st.isMine(o, r.user) && statuses.contains(str(o, "status"))) return ok(true);
        }
        return ok(false);
    }

    // ---- status ----

    private static Resp status(Store st, Req r) {
        JsonObject taken = st.orders.get(r.id(1));
        if (taken != null && Store.driverIdOf(taken) != null && !st.isMine(taken, r.user) && !has(taken, "_job_id")) {
            return error(409, "Order " + str(taken, "order_number") + " was taken by another driver");
        }
        JsonObject order = visibleOrder(st, r, r.id(1));
        JsonObject body = r.obj();
        String to = Store.canon(str(body, "status"));
        if (to == null) return error(400, "Unknown status " + str(body, "status"));
        boolean taking = st.inPool(order, r.user) && (to.equals("accepted") || to.equals("driver_rejected"));
        if (!taking && !st.isMine(order, r.user)) {
            return error(403, "Order " + str(order, "order_number") + " is not assigned to you");
        }
        String problem = changeStatus(st, order, to, body, r.user);
        return problem != null ? error(400, problem) : ok(Store.out(order));
    }

    /** Moves the order if the server allows it, records the history; null or the reason it refused. */
    static String changeStatus(Store st, JsonObject order, String to, JsonObject body, JsonObject me) {
        String from = str(order, "status");
        boolean job = "pickup".equals(str(order, "order_type")) || "delivery".equals(str(order, "order_type"));
        if (!(job ? Store.allowedForJob(from, to) : Store.allowed(from, to))) {
            return "Order " + str(order, "order_number") + ": status change from " + from + " to " + to + " is not allowed";
        }
        Date when = Store.date(body, "event_date");
        if (when == null) when = new Date();
        if (to.equals("accepted") && Store.driverIdOf(order) == null) {
            order.add("driver", Store.customer(me));
            order.add("pickup_driver", Store.customer(me));
        }
        if (to.equals("driver_rejected")) {
            arr(order, "_rejected_by").add(lng(me, "driver_id"));
            order.add("driver", JsonNull.INSTANCE);
            order.add("pickup_driver", JsonNull.INSTANCE);
        }
        if (!to.equals(from) && Store.PICKUP_FAIL.contains(to)) increment(order, "pick_up_attempt_count");
        if (!to.equals(from) && Store.DELIVERY_FAIL.contains(to)) increment(order, "delivery_attempt_count");
        if (to.equals("completed")) {
            order.addProperty("completed", Store.format(when));
            if (has(body, "actual_delivery_option")) order.add("actual_delivery_option", body.get("actual_delivery_option"));
        }
        JsonObject sig = obj(body, "signature");
        if (sig != null) signature(st, order, sig);
        JsonObject history = new JsonObject();
        history.addProperty("id", st.nextId());
        history.addProperty("date", Store.format(when));
        history.addProperty("status", to);
        for (String key : new String[]{"driver_cancellation_note", "cancellation_reason", "actual_delivery_option"}) {
            if (has(body, key)) history.add(key, body.get(key));
        }
        arr(order, "histories").add(history);
        order.addProperty("status", to);
        return null;
    }

    private static void increment(JsonObject o, String key) {
        o.addProperty(key, (has(o, key) ? o.get(key).getAsLong() : 0) + 1);
    }

    /** Stores a signature (sender or delivery) and its photo on the order. */
    static void signature(Store st, JsonObject order, JsonObject sig) {
        Long signatureId = lng(sig, "signature_id");
        Long photoId = lng(sig, "photo_id");
        for (Long id : new Long[]{signatureId, photoId}) {
            if (id != null && !st.files.containsKey(id)) throw new BadRequest("File " + id + " not found");
        }
        boolean sender = "sender_signature".equals(str(sig, "type"));
        if (signatureId != null) order.addProperty(sender ? "sender_signature_id" : "delivery_signature_id", signatureId);
        if (photoId != null) {
            order.addProperty(sender ? "sender_photo_id" : "delivered_to_photo_id", photoId);
            JsonArray attachments = arr(order, "attachments");
            if (!attachments.contains(sig.get("photo_id"))) attachments.add(photoId);
        }
        JsonObject stored = sig.deepCopy();
        stored.addProperty("date", Store.format(new Date()));
        arr(order, "_signatures").add(stored);
    }

    // ---- payments ----

    private static Resp payment(Store st, Req r) {
        JsonObject order = myOrder(st, r, r.id(1));
        for (JsonElement e : r.array()) pay(order, e.getAsJsonObject());
        JsonArray items = arr(order, "charge_items");
        return okList(Store.out(items).getAsJsonArray(), items.size());
    }

    private static Resp jobPayment(Store st, Req r) {
        JsonArray updated = new JsonArray();
        for (JsonElement e : r.array()) {
            JsonObject item = e.getAsJsonObject();
            if (!has(item, "order_id")) throw new BadRequest("order_id is required");
            updated.add(Store.out(pay(myOrder(st, r, lng(item, "order_id")), item)));
        }
        return okList(updated, updated.size());
    }

    /** Marks the order's charge of that type paid (by the payer given) and updates the order's flags. */
    private static JsonObject pay(JsonObject order, JsonObject item) {
        String type = str(item, "charge_type");
        JsonObject charge = null;
        for (JsonElement c : arr(order, "charge_items")) {
            if (type != null && type.equalsIgnoreCase(str(c.getAsJsonObject(), "charge_type"))) charge = c.getAsJsonObject();
        }
        if (charge == null) throw new BadRequest("Order " + str(order, "order_number") + " has no " + type + " charge");
        charge.addProperty("paid", !has(item, "paid") || bool(item, "paid"));
        if (has(item, "payer")) charge.add("payer", item.get("payer"));
        boolean codPaid = true;
        boolean feesPaid = true;
        for (JsonElement c : arr(order, "charge_items")) {
            String t = str(c.getAsJsonObject(), "charge_type");
            boolean paid = bool(c.getAsJsonObject(), "paid");
            if ("cod".equals(t)) codPaid &= paid;
            else if (!"total".equals(t) && !"discount".equals(t)) feesPaid &= paid;
        }
        order.addProperty("cod_paid", codPaid);
        order.addProperty("payment_received", feesPaid);
        order.addProperty("payment_status", codPaid && feesPaid);
        return charge;
    }

    // ---- barcodes, fetch item, batch, location request, notes ----

    private static Resp barcode(Store st, Req r) {
        JsonObject order = myOrder(st, r, r.id(1));
        String code = r.q("barcode");
        if (code == null || code.isEmpty()) return error(400, "barcode is required");
        for (JsonElement b : arr(order, "barcodes")) {
            if (code.equals(str(b.getAsJsonObject(), "barcode"))) return ok(b);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", st.nextId());
        item.addProperty("order_id", lng(order, "id"));
        item.addProperty("barcode", code);
        item.addProperty("type", r.q("barcodeType"));
        arr(order, "barcodes").add(item);
        return ok(item);
    }

    private static Resp fetchItem(Store st, Req r) {
        JsonObject order = myOrder(st, r, r.id(1));
        JsonObject item = r.obj().deepCopy();
        // The app sends its enums by name (AWAITING_CONFIRMATION); it reads them back in lower case.
        for (String key : new String[]{"status", "match_type"}) {
            if (has(item, key)) item.addProperty(key, str(item, key).toLowerCase(Locale.ROOT));
        }
        order.add("fetch_item", item);
        return ok(item);
    }

    private static Resp batch(Store st, Req r) {
        JsonObject body = r.obj();
        String to = Store.canon(str(body, "order_status"));
        if (to == null) return error(400, "Unknown status " + str(body, "order_status"));
        Long signatureId = lng(body, "signature_id");
        JsonArray failed = new JsonArray();
        for (JsonElement n : arr(body, "order_numbers")) {
            JsonObject order = st.orderByCode(n.getAsString());
            JsonObject change = new JsonObject();
            if (signatureId != null) {
                JsonObject sig = new JsonObject();
                sig.addProperty("signature_id", signatureId);
                sig.addProperty("type", to.equals("picked_up") ? "sender_signature" : "delivery_signature");
                change.add("signature", sig);
            }
            if (order == null || !st.isMine(order, r.user) || changeStatus(st, order, to, change, r.user) != null) {
                failed.add(n);
            }
        }
        JsonObject data = new JsonObject();
        data.add("failed_order_numbers", failed);
        return ok(data);
    }

    private static Resp requestLocation(Store st, Req r) {
        JsonObject order = myOrder(st, r, r.id(1));
        boolean sender = "sender".equals(r.arg(2));
        String phone = null;
        for (JsonElement l : arr(order, "locations")) {
            if (bool(l.getAsJsonObject(), "pickup") == sender) phone = str(l.getAsJsonObject(), "phone");
        }
        JsonObject request = new JsonObject();
        request.addProperty("to", r.arg(2));
        request.addProperty("phone", phone);
        request.addProperty("date", Store.format(new Date()));
        arr(order, "_location_requests").add(request);
        System.out.println("  location request for order " + str(order, "order_number") + " sent to " + r.arg(2) + " " + phone);
        return ok(request);
    }

    private static Resp addNote(Store st, Req r) {
        JsonObject order = visibleOrder(st, r, r.id(1));
        String text = str(r.obj(), "note");
        if (text == null || text.trim().isEmpty()) return error(400, "note is required");
        JsonObject note = new JsonObject();
        note.addProperty("id", st.nextId());
        note.addProperty("order_id", lng(order, "id"));
        note.addProperty("note", text);
        note.addProperty("created_date", Store.format(new Date()));
        note.add("driver", Store.customer(r.user));
        arr(order, "_notes").add(note);
        return ok(note);
    }

    // ---- jobs (orders of type pickup/delivery whose parcels are orders with "_job_id") ----

    private static List<JsonObject> jobItems(Store st, long jobId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : st.orders.values()) {
            if (Long.valueOf(jobId).equals(lng(o, "_job_id"))) items.add(o);
        }
        return items;
    }

    private static Resp jobOrders(Store st, Req r) {
        visibleOrder(st, r, r.id(1));
        JsonArray list = new JsonArray();
        for (JsonObject o : jobItems(st, r.id(1))) list.add(Store.out(o));
        return okList(list, list.size());
    }

    /**
     * Body: the job's new "status", optionally per-parcel entries (objects with "order_id" or
     * "order_number" and "status") in any array, and a signature object (with "type"). Parcels
     * without an entry follow the job's status where that move is allowed.
     */
    private static Resp jobStatus(Store st, Req r) {
        JsonObject job = visibleOrder(st, r, r.id(1));
        JsonObject body = r.obj();
        String to = Store.canon(str(body, "status"));
        if (to == null) return error(400, "Unknown status " + str(body, "status"));
        boolean taking = st.inPool(job, r.user) && (to.equals("accepted") || to.equals("driver_rejected"));
        if (!taking && !st.isMine(job, r.user)) return error(403, "Job " + str(job, "order_number") + " is not assigned to you");
        JsonObject sig = null;
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getValue().isJsonObject() && has(e.getValue().getAsJsonObject(), "type")) sig = e.getValue().getAsJsonObject();
        }
        JsonObject change = new JsonObject();
        if (has(body, "event_date")) change.add("event_date", body.get("event_date"));
        String problem = changeStatus(st, job, to, change, r.user);
        if (problem != null) return error(400, problem);
        if (sig != null) signature(st, job, sig);
        List<JsonObject> items = jobItems(st, lng(job, "id"));
        Set<Long> done = new LinkedHashSet<>();
        JsonArray failed = new JsonArray();
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (!field.getValue().isJsonArray()) continue;
            for (JsonElement e : field.getValue().getAsJsonArray()) {
                if (!e.isJsonObject() || !has(e.getAsJsonObject(), "status")) continue;
                JsonObject entry = e.getAsJsonObject();
                JsonObject item = null;
                for (JsonObject o : items) {
                    if (lng(o, "id").equals(lng(entry, "order_id")) || str(o, "order_number").equals(str(entry, "order_number"))) item = o;
                }
                String itemTo = Store.canon(str(entry, "status"));
                if (item == null || itemTo == null || changeStatus(st, item, itemTo, entry, r.user) != null) {
                    failed.add(entry.has("order_number") ? entry.get("order_number") : entry.get("order_id"));
                } else {
                    done.add(lng(item, "id"));
                    if (sig != null && itemTo.equals(to)) signature(st, item, sig);
                }
            }
        }
        for (JsonObject item : items) {
            if (!done.contains(lng(item, "id")) && Store.allowed(str(item, "status"), to)) {
                changeStatus(st, item, to, change, r.user);
                if (sig != null) signature(st, item, sig);
            }
        }
        JsonObject data = Store.out(job).getAsJsonObject();
        data.add("failed_order_numbers", failed);
        return ok(data);
    }

    // ---- drivers and transfer ----

    private static Resp drivers(Store st, Req r) {
        Long supplierId = lng(r.user, "supplier_id");
        String search = r.q("search") == null ? "" : r.q("search").trim().toLowerCase(Locale.ROOT);
        int page = r.qInt("page", 0);
        int size = r.qInt("size", 20);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject u : st.users) {
            if (!has(u, "driver_id") || u == r.user || !java.util.Objects.equals(supplierId, lng(u, "supplier_id"))) continue;
            if (r.q("status") != null && !r.q("status").equalsIgnoreCase(str(u, "status"))) continue;
            String phone = str(u, "phone") == null ? "" : str(u, "phone");
            if (!Store.fullName(u).toLowerCase(Locale.ROOT).contains(search) && !phone.contains(search)) continue;
            hits.add(u);
        }
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) {
            JsonObject u = hits.get(i);
            JsonObject d = new JsonObject();
            d.addProperty("id", lng(u, "driver_id"));
            d.addProperty("name", Store.fullName(u));
            Long image = lng(u, "image_id");
            d.addProperty("photo", image != null ? st.fileUrl(r.base(), image) : null);
            list.add(d);
        }
        JsonObject drivers = new JsonObject();
        drivers.addProperty("total", hits.size());
        drivers.add("list", list);
        JsonObject supplier = st.supplier(supplierId);
        JsonObject data = new JsonObject();
        data.add("supplier", supplier != null ? supplier : new JsonObject());
        data.add("drivers", drivers);
        return ok(data);
    }

    /** Hands the listed orders of the calling driver to another driver of the same supplier. */
    private static Resp transfer(Store st, Req r) {
        JsonObject body = r.obj();
        Long targetId = lng(obj(body, "driver"), "id");
        JsonObject target = targetId == null ? null : st.driverById(targetId);
        if (target == null || !"active".equals(str(target, "status"))) return error(404, "Driver not found");
        if (target == r.user) return error(400, "Orders can't be transferred to yourself");
        if (!java.util.Objects.equals(lng(target, "supplier_id"), lng(r.user, "supplier_id"))) {
            return error(400, "Driver " + Store.fullName(target) + " works for another supplier");
        }
        List<JsonObject> moving = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        for (JsonElement n : arr(body, "order_numbers")) {
            JsonObject order = st.orderByCode(n.getAsString());
            if (order == null || !st.isMine(order, r.user) || Store.DONE.contains(str(order, "status"))) refused.add(n.getAsString());
            else moving.add(order);
        }
        if (!refused.isEmpty()) return error(400, "Orders not yours to transfer: " + String.join(", ", refused));
        if (moving.isEmpty()) return error(400, "No orders to transfer");
        for (JsonObject order : moving) {
            order.add("driver", Store.customer(target));
            if (lng(r.user, "driver_id").equals(lng(obj(order, "pickup_driver"), "id"))) order.add("pickup_driver", Store.customer(target));
            for (JsonObject item : jobItems(st, lng(order, "id"))) item.add("driver", Store.customer(target));
        }
        JsonObject data = new JsonObject();
        data.addProperty("transferred", moving.size());
        data.add("driver", Store.customer(target));
        return ok(data);
    }

    // ---- reviews, call logs ----

    private static Resp review(Store st, Req r, boolean update) {
        JsonObject order = visibleOrder(st, r, r.id(1));
        JsonObject body = r.obj();
        JsonObject review = null;
        if (update) {
            for (JsonObject rv : st.reviews) {
                if (lng(rv, "id").equals(lng(body, "id"))) review = rv;
            }
            if (review == null) return error(404, "Review not found");
        } else {
            review = new JsonObject();
            review.addProperty("id", st.nextId());
            review.addProperty("order_id", lng(order, "id"));
            review.addProperty("driver_id", Store.driverIdOf(order));
            review.addProperty("date", Store.format(new Date()));
            st.reviews.add(review);
        }
        if (has(body, "star")) review.add("star", body.get("star"));
        if (has(body, "note")) review.add("note", body.get("note"));
        if (has(body, "type")) review.add("type", body.get("type"));
        return ok(review);
    }

    private static Resp callLog(Store st, Req r, boolean update) {
        JsonObject body = r.obj();
        JsonObject log = null;
        if (update) {
            for (JsonObject l : st.callLogs) {
                if (lng(l, "id").equals(lng(body, "id"))) log = l;
            }
            if (log == null) return error(404, "Call log not found");
            for (Map.Entry<String, JsonElement> e : body.entrySet()) log.add(e.getKey(), e.getValue());
        } else {
            log = body.deepCopy();
            log.addProperty("id", st.nextId());
            st.callLogs.add(log);
        }
        return ok(log);
    }

    private static Resp callLogs(Store st, Req r) {
        visibleOrder(st, r, r.id(1));
        JsonArray list = new JsonArray();
        for (JsonObject l : st.callLogs) {
            if (!Long.valueOf(r.id(1)).equals(lng(l, "order_id"))) continue;
            if (r.q("callSourceType") != null && !r.q("callSourceType").equals(str(l, "source_type"))) continue;
            if (r.q("callType") != null && !r.q("callType").equals(str(l, "type"))) continue;
            list.add(l);
        }
        return okList(list, list.size());
    }
}
