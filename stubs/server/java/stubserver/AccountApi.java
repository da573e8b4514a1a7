package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.Store.arr;
import static stubserver.Store.has;
import static stubserver.Store.lng;
import static stubserver.Store.obj;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.StubServer.BadRequest;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

/** Session, driver profile, registration, passwords, duty status, references and the dashboard. */
final class AccountApi {

    private AccountApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.open("POST", "/api/v1/driver/authenticate", r -> authenticate(s, r));
        s.route("GET", "/api/v1/logout", r -> {
            st.revoked.add(r.token);
            return ok(new JsonObject());
        });
        s.route("GET", "/api/v1/driver/account", r -> ok(st.account(driver(r), r.base())));
        s.route("POST", "/api/v1/driver/create", r -> createProfile(st, r));
        s.open("POST", "/api/v1/driver/register", r -> registerDriver(st, r));
        s.route("PUT", "/api/v1/driver/update", r -> update(st, r));
        s.open("POST", "/api/v1/user/password/request-reset", r -> requestReset(st, r));
        s.route("POST", "/api/v1/account/change_password", AccountApi::changePassword);
        s.route("POST", "/api/v1/driver/register_device", r -> {
            JsonObject body = r.obj();
            if (str(body, "reg_id") == null) return error(400, "reg_id is required");
            driver(r).add("_device", body);
            return ok(new JsonObject());
        });
        s.route("POST", "/api/v1/driver/location", r -> {
            JsonObject body = r.obj();
            if (!has(body, "lat") || !has(body, "lon")) return error(400, "lat and lon are required");
            body.addProperty("date", Store.format(new Date()));
            driver(r).add("_location", body);
            return ok(new JsonObject());
        });
        s.route("POST", "/api/v1/driver/update/duty_status/location", r -> {
            JsonObject body = r.obj();
            if (!has(body, "lat") || !has(body, "lon")) return error(400, "lat and lon are required");
            body.addProperty("date", Store.format(new Date()));
            driver(r).add("_check_in", body);
            return ok(duty(driver(r), "on_duty"));
        });
        s.route("POST", "/api/v1/driver/update/duty_status/([^/]+)", r -> {
            String status = r.arg(1).toLowerCase();
            if (!Set.of("on_duty", "off_duty", "on_break").contains(status)) return error(400, "Unknown duty status " + r.arg(1));
            return ok(duty(driver(r), status));
        });
        s.route("PUT", "/api/v1/driver/settings", r -> {
            JsonObject body = r.obj();
            if (!has(body, "sms_status")) return error(400, "sms_status is required");
            driver(r).add("sms_status", body.get("sms_status"));
            return ok(new JsonObject());
        });
        s.route("POST", "/api/v1/driver/check_in/warehouse/([^/]+)", r -> checkIn(st, r));
        s.route("GET", "/api/v1/driver/m_settings", r -> ok(obj(marketplace(st, r), "settings")));
        s.route("GET", "/api/v1/contact_us", r -> ok(obj(marketplace(st, r), "contact_us")));
        s.route("GET", "/api/v1/can_use", r -> {
            JsonObject data = new JsonObject();
            data.add("can_use", st.data.get("can_use"));
            data.add("marketplace_id", r.user.get("marketplace_id"));
            return ok(data);
        });
        s.open("GET", "/api/v1/check_version/([^/]+)", r -> {
            JsonArray versions = new JsonArray();
            for (JsonElement v : st.data.getAsJsonArray("app_versions")) {
                if (r.arg(1).equals(str(v.getAsJsonObject(), "device_type"))) versions.add(v);
            }
            return ok(versions);
        });
        s.open("GET", "/api/v1/public/supported_countries", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.data.getAsJsonArray("marketplaces")) {
                JsonObject m = new JsonObject();
                m.add("marketplace_id", e.getAsJsonObject().get("marketplace_id"));
                m.add("country", e.getAsJsonObject().get("country"));
                list.add(m);
            }
            return ok(list);
        });
        s.open("GET", "/api/v1/references", r -> references(st, r));
        s.route("GET", "/api/v1/driver/status/messages", r -> {
            JsonArray list = st.data.getAsJsonArray("reason_messages");
            return okList(list, list.size());
        });
        s.route("GET", "/api/v1/driver/cancellation_reasons/([^/]+)", r -> {
            JsonObject reasons = st.data.getAsJsonObject("cancellation_reasons");
            return ok(has(reasons, r.arg(1)) ? reasons.get(r.arg(1)) : new JsonArray());
        });
        Dashboard.register(s);
    }

    /** The calling user, who must have a driver profile. */
    static JsonObject driver(Req r) {
        if (!has(r.user, "driver_id")) throw new BadRequest(404, "Driver profile not found");
        return r.user;
    }

    private static JsonObject marketplace(Store st, Req r) {
        JsonObject m = st.marketplace(lng(r.user, "marketplace_id"));
        if (m == null) throw new BadRequest(404, "No marketplace for this user");
        return m;
    }

    // ---- session ----

    private static Resp authenticate(StubServer s, Req r) {
        JsonObject body = r.obj();
        JsonObject user = s.store.userByLogin(str(body, "username"));
        if (user == null || !str(user, "password").equals(str(body, "password"))) {
            return error(401, "Invalid login or password");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id_token", s.token(user, new Date(System.currentTimeMillis() + s.store.tokenTtlSeconds * 1000)));
        if (!has(user, "driver_id")) {
            // A user without a driver profile: the app offers to create one with this token.
            JsonObject u = new JsonObject();
            for (String key : new String[]{"login", "first_name", "last_name", "email", "phone"}) u.add(key, user.get(key));
            u.add("id", user.get("user_id"));
            data.add("user", u);
            return StubServer.fail("Driver profile not found", data);
        }
        return ok(data);
    }

    // ---- profile ----

    private static final Set<String> FIXED = Set.of("id", "user_id", "driver_id", "supplier_id", "marketplace_id", "status", "password", "gender");

    /** Copies the profile fields the app sends onto the stored user. */
    private static void applyProfile(Store st, JsonObject u, JsonObject body) {
        for (String key : new String[]{"image_id", "license_image_id", "emirates_id_front_id", "emirates_id_back_id"}) {
            Long id = lng(body, key);
            if (id != null && !st.files.containsKey(id)) throw new BadRequest("File " + id + " not found");
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (FIXED.contains(e.getKey()) || e.getKey().startsWith("_")) continue;
            if (e.getKey().equals("vehicle") && e.getValue().isJsonObject()) {
                JsonObject vehicle = obj(u, "vehicle") != null ? obj(u, "vehicle") : new JsonObject();
                for (Map.Entry<String, JsonElement> v : e.getValue().getAsJsonObject().entrySet()) vehicle.add(v.getKey(), v.getValue());
                if (!has(vehicle, "id")) vehicle.addProperty("id", st.nextId());
                u.add("vehicle", vehicle);
                u.add("vehicle_id", vehicle.get("id"));
            } else {
                u.add(e.getKey(), e.getValue());
            }
        }
        if (has(body, "gender")) u.addProperty("is_male", "male".equals(str(body, "gender")));
        String password = str(body, "password");
        if (password != null && !password.isEmpty()) u.addProperty("password", password);
    }

    /** Makes the user a driver of the marketplace the app chose (header) or the first one. */
    private static void makeDriver(Store st, JsonObject u, Req r) {
        String header = r.header("marketplace_id");
        JsonObject m = header != null && header.matches("\\d+") ? st.marketplace(Long.parseLong(header)) : null;
        if (m == null) m = st.data.getAsJsonArray("marketplaces").get(0).getAsJsonObject();
        u.addProperty("driver_id", st.nextId());
        u.add("marketplace_id", m.get("marketplace_id"));
        u.add("supplier_id", m.get("supplier_id"));
        u.addProperty("status", "active");
        u.addProperty("duty_status", "off_duty");
        u.addProperty("bonus", 0);
        u.add("decimal_point", obj(m, "settings").get("decimalPoint"));
    }

    private static Resp createProfile(Store st, Req r) {
        if (has(r.user, "driver_id")) return error(400, "Driver profile already exists");
        JsonObject body = r.obj();
        String login = str(body, "login");
        if (login != null && st.userByLogin(login) != null && st.userByLogin(login) != r.user) return error(400, "Login already in use");
        applyProfile(st, r.user, body);
        if (login != null) r.user.addProperty("login", login);
        makeDriver(st, r.user, r);
        return ok(st.account(r.user, r.base()));
    }

    private static Resp registerDriver(Store st, Req r) {
        JsonObject body = r.obj();
        String login = str(body, "login") != null ? str(body, "login") : str(body, "email");
        String password = str(body, "password");
        if (login == null || password == null || password.isEmpty()) return error(400, "Login and password are required");
        if (st.userByLogin(login) != null || st.userByLogin(str(body, "email")) != null) return error(400, "Login already in use");
        JsonObject u = new JsonObject();
        u.addProperty("user_id", st.nextId());
        applyProfile(st, u, body);
        u.addProperty("login", login);
        makeDriver(st, u, r);
        st.users.add(u);
        JsonObject data = new JsonObject();
        data.add("driver_id", u.get("driver_id"));
        data.add("user_id", u.get("user_id"));
        return ok(data);
    }

    private static Resp update(Store st, Req r) {
        JsonObject u = driver(r);
        JsonObject body = r.obj();
        for (String key : new String[]{"login", "email"}) {
            JsonObject other = st.userByLogin(str(body, key));
            if (other != null && other != u) return error(400, "Login already in use");
        }
        applyProfile(st, u, body);
        return ok(st.account(u, r.base()));
    }

    private static Resp requestReset(Store st, Req r) {
        JsonObject body = r.obj();
        String email = str(body, "email");
        JsonObject u = email == null ? null : st.userByLogin(email);
        if (u == null) return error(400, "E-mail address isn't registered");
        String key = UUID.randomUUID().toString();
        u.addProperty("_reset_key", key);
        u.addProperty("_reset_date", Store.format(new Date()));
        System.out.println("  password reset for " + email + ": " + str(body, "redirect_url") + "?key=" + key);
        return ok(new JsonObject());
    }

    private static Resp changePassword(Req r) {
        JsonObject body = r.obj();
        if (!str(r.user, "password").equals(str(body, "current_password"))) return error(400, "Current password is incorrect");
        String password = str(body, "password");
        if (password == null || password.length() < 4) return error(400, "Password must have at least 4 characters");
        r.user.addProperty("password", password);
        return ok(new JsonObject());
    }

    // ---- duty ----

    static JsonObject duty(JsonObject u, String status) {
        u.addProperty("duty_status", status);
        JsonObject entry = new JsonObject();
        entry.addProperty("status", status);
        entry.addProperty("date", Store.format(new Date()));
        arr(u, "_duty_log").add(entry);
        JsonObject data = new JsonObject();
        data.addProperty("duty_status", status);
        return data;
    }

    private static Resp checkIn(Store st, Req r) {
        JsonObject u = driver(r);
        for (JsonElement e : st.data.getAsJsonArray("warehouses")) {
            JsonObject w = e.getAsJsonObject();
            if (r.arg(1).equals(str(w, "code")) && lng(w, "marketplace_id").equals(lng(u, "marketplace_id"))) {
                JsonObject checkIn = new JsonObject();
                checkIn.add("warehouse", w);
                checkIn.addProperty("date", Store.format(new Date()));
                u.add("_check_in", checkIn);
                duty(u, "on_duty");
                JsonObject data = new JsonObject();
                data.add("id", w.get("id"));
                data.add("code", w.get("code"));
                data.add("name", w.get("name"));
                data.addProperty("description", "Checked in at " + str(w, "name"));
                return ok(data);
            }
        }
        return error(404, "Unknown warehouse code " + r.arg(1));
    }

    // ---- references: vehicle make (parent_code=vehicle_make), model (parent_code=<make>,
    // gparent_code=vehicle_model), body_type, color ----

    private static Resp references(Store st, Req r) {
        String parent = r.q("parent_code");
        String gparent = r.q("gparent_code");
        int size = r.qInt("size", 20);
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonElement e : st.data.getAsJsonArray("references")) {
            JsonObject ref = e.getAsJsonObject();
            if (parent != null && !parent.equals(str(ref, "parent_code"))) continue;
            if (gparent != null && !gparent.equals(str(ref, "gparent_code"))) continue;
            if (total++ < size) list.add(ref);
        }
        return okList(list, total);
    }
}
