package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

/**
 * Stand-in for the courier back end that the driver app talks to over HTTP (the API called by
 * data/client/UserService, PublicService and RxUserService), and for the directions service the
 * map route asks for. Written from the app's own requests and parsing. State lives in memory,
 * loaded at start from stubs/server/data.json; it listens on 127.0.0.1 and prints each request.
 * <p>
 * Java: {@code StubServer s = StubServer.start(0); s.url(); s.stop();}
 * Command line: {@code mvn -B -o -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java
 * -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test -Dexec.args=8080}
 * (args: port, optional data file).
 * <p>
 * Replies use the app's envelope: {"status":"success"|"fail"|"error","message":..,"data":..};
 * JSON keys are snake_case (the app's Gson maps fields with LOWER_CASE_WITH_UNDERSCORES), dates
 * are ISO-8601 with offset.
 */
public final class StubServer {

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String regex, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.open = open;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Store store;
    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port, Path dataFile) throws IOException {
        store = new Store(dataFile);
        AccountApi.register(this);
        OrderApi.register(this);
        FileApi.register(this);
        Directions.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the default data file. */
    public static StubServer start(int port) throws IOException {
        return start(port, defaultDataFile());
    }

    public static StubServer start(int port, Path dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** A token for a stored login with the given expiry (e.g. an expired one). */
    public String tokenFor(String login, Date exp) {
        JsonObject user = store.userByLogin(login);
        if (user == null) throw new IllegalArgumentException("no user " + login);
        return token(user, exp);
    }

    String token(JsonObject user, Date exp) {
        return Jwts.builder()
                .setSubject(Store.str(user, "login"))
                .claim("auth", "ROLE_DRIVER")
                .claim("user_id", user.get("user_id").getAsLong())
                .setIssuedAt(new Date())
                .setExpiration(exp)
                .signWith(SignatureAlgorithm.HS256, store.secret)
                .compact();
    }

    void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, false, handler));
    }

    void open(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, true, handler));
    }

    private static Path defaultDataFile() {
        String given = System.getProperty("stubserver.data");
        if (given != null) return Paths.get(given);
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path p = dir.resolve("stubs/server/data.json");
            if (Files.exists(p)) return p;
            dir = dir.getParent();
        }
        return Paths.get("stubs/server/data.json");
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Resp resp;
        try {
            resp = dispatch(ex, method, path);
        } catch (BadRequest e) {
            resp = error(e.code, e.getMessage());
        } catch (Exception | Error e) {
            e.printStackTrace();
            resp = error(500, "Internal server error");
        }
        String query = ex.getRequestURI().getRawQuery();
        System.out.println(method + " " + path + (query != null ? "?" + query : "") + " -> " + resp.code);
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.code, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    private Resp dispatch(HttpExchange ex, String method, String path) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            Req r = new Req(ex, m, readBody(ex));
            if (!route.open) {
                String denied = authenticate(r);
                if (denied != null) return error(401, denied);
            }
            synchronized (store) {
                return route.handler.handle(r);
            }
        }
        return pathKnown ? error(405, "Method " + method + " not allowed") : error(404, "Not found: " + path);
    }

    /** Sets r.user from the Bearer token; returns the reason when the token is missing or bad. */
    private String authenticate(Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return "Full authentication is required";
        String token = auth.substring(7).trim();
        try {
            Claims claims = Jwts.parser().setSigningKey(store.secret).parseClaimsJws(token).getBody();
            synchronized (store) {
                if (store.revoked.contains(token)) return "Token has been revoked";
                r.user = store.userByLogin(claims.getSubject());
            }
            if (r.user == null) return "Unknown user";
            r.token = token;
            return null;
        } catch (ExpiredJwtException e) {
            return "Token expired";
        } catch (JwtException | IllegalArgumentException e) {
            return "Invalid token";
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        // The app sends "Content-Encoding: gzip" on every request, but its bodies are plain.
        if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = in.readAllBytes();
            }
        }
        return body;
    }

    // ---- requests and responses ----

    /** Thrown by handlers: answered as {"status":"error","message":..} with the code (400 unless given). */
    static class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        BadRequest(String message) {
            this(400, message);
        }

        BadRequest(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Req {
        final HttpExchange ex;
        final Matcher m;
        final byte[] body;
        final Map<String, String> query = new HashMap<>();
        JsonObject user;
        String token;
        private JsonElement json;

        Req(HttpExchange ex, Matcher m, byte[] body) {
            this.ex = ex;
            this.m = m;
            this.body = body;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
        }

        String arg(int group) {
            return URLDecoder.decode(m.group(group), StandardCharsets.UTF_8);
        }

        long id(int group) {
            return Long.parseLong(m.group(group));
        }

        String q(String name) {
            return query.get(name);
        }

        int qInt(String name, int dflt) {
            String v = query.get(name);
            try {
                return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new BadRequest("Parameter " + name + " must be a number");
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** This server's own address as the client reached it, for the URLs it hands out. */
        String base() {
            String host = header("Host");
            return host != null ? "http://" + host : "http://127.0.0.1:" + ex.getLocalAddress().getPort();
        }

        JsonElement json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                try {
                    json = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    throw new BadRequest("Malformed JSON body");
                }
            }
            return json;
        }

        JsonObject obj() {
            JsonElement j = json();
            if (!j.isJsonObject()) throw new BadRequest("A JSON object body is required");
            return j.getAsJsonObject();
        }

        JsonArray array() {
            JsonElement j = json();
            if (!j.isJsonArray()) throw new BadRequest("A JSON array body is required");
            return j.getAsJsonArray();
        }
    }

    static final class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static Resp json(int code, JsonElement body) {
        return new Resp(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Resp ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add("data", data == null ? new JsonObject() : data);
        return json(200, o);
    }

    static Resp ok(String data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("data", data);
        return json(200, o);
    }

    static Resp ok(boolean data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("data", data);
        return json(200, o);
    }

    /** data = {"total": n, "list": [...]} (the app's ListWrapper). */
    static Resp okList(JsonArray list, int total) {
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.add("list", list);
        return ok(data);
    }

    static Resp fail(String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        o.addProperty("message", message);
        o.add("data", data);
        return json(200, o);
    }

    static Resp error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return json(code, o);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        StubServer server = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in back end listening on " + server.url() + " (data: " + data.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }
}
