// Stand-in for the laundry service's backend, which can't be had here: its REST API (config,
// banners, outlets, e-mailed and WhatsApp codes), the document and file stores behind the app's
// Firestore and Storage stand-ins, and FCM's legacy send. One local program on 127.0.0.1, holding
// its data in memory, seeded from seed.json beside it. Codes and pushes it "sends" are printed.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Settings (system properties): backend.port (else env BACKEND_PORT, else 8080; main only),
 * backend.seed (else stubs/backend/seed.json, else seed.json, from the working directory),
 * backend.code.ttl.seconds (code lifetime, default 300), backend.timezone (clock for opening
 * hours, default the JVM's).
 */
public final class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Store store = new Store();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    private record Code(String code, long expiresAt) {
    }

    /** A reply: status, content type and body. */
    private record Reply(int status, String type, byte[] body) {
        static Reply json(int status, JsonElement e) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request the backend cannot read: answered with 400. */
    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private Backend() {
    }

    public static void main(String[] args) throws InterruptedException {
        String p = System.getProperty("backend.port", System.getenv("BACKEND_PORT"));
        Backend b = start(p == null || p.isBlank() ? 8080 : Integer.parseInt(p.trim()));
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        new CountDownLatch(1).await();
    }

    /** Binds 127.0.0.1:port (0 picks a free port), loads a fresh copy of the seed and serves. */
    public static Backend start(int port) {
        Backend b = new Backend();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
            b.base = "http://127.0.0.1:" + b.server.getAddress().getPort();
            b.loadSeed();
        } catch (IOException | RuntimeException e) {
            if (b.server != null) b.server.stop(0);
            throw e instanceof IOException ? new UncheckedIOException((IOException) e) : (RuntimeException) e;
        }
        b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        System.out.println("Backend listening on " + b.base);
        return b;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT" */
    public String url() {
        return base;
    }

    /** Everything "sent" so far (mails, WhatsApp messages, pushes), as printed. */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The last code sent to this phone number (any form) or e-mail address, or null. */
    public synchronized String lastCode(String phoneOrEmail) {
        Code c = codes.get(phoneOrEmail.contains("@") ? mailKey(phoneOrEmail) : waKey(phoneOrEmail));
        return c == null ? null : c.code();
    }

    private void loadSeed() throws IOException {
        String prop = System.getProperty("backend.seed");
        Path path = prop != null ? Path.of(prop) : Path.of("stubs/backend/seed.json");
        if (prop == null && !Files.exists(path)) path = Path.of("seed.json");
        JsonObject seed = JsonParser.parseString(Files.readString(path).replace("{base}", base)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("store").entrySet()) {
            if (Store.isCollection(e.getKey())) throw new IllegalStateException("seed: not a document path: " + e.getKey());
            store.set(e.getKey(), e.getValue().getAsJsonObject(), false);
        }
        // "images": {"path": [width, height, "#rrggbb"]}: solid-colour PNGs in the file store.
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            store.putFile(e.getKey(), png(a.get(0).getAsInt(), a.get(1).getAsInt(), Integer.parseInt(a.get(2).getAsString().substring(1), 16)));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            reply = route(method, path, ex.getRequestURI().getRawQuery(), body);
        } catch (BadRequest | IllegalStateException | UnsupportedOperationException | com.google.gson.JsonParseException e) {
            reply = error(400, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        if (path.startsWith("/api/") || path.endsWith("otp")) System.out.println(method + " " + path + " -> " + reply.status());
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        if (reply.body().length > 0) ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(String method, String path, String query, byte[] body) {
        String m = method + " " + path;
        switch (m) {
            case "GET /api/v1/confiq/client":
                return apiList(configEntries());
            case "GET /api/v1/banner":
                return apiList(collection("banner"));
            case "POST /api/v1/firestore/outlet": {
                JsonObject b = object(body);
                return apiList(Outlets.near(store, number(b, "lat"), number(b, "long"), now()));
            }
            case "POST /api/v1/firestore/detailoutlet": {
                JsonElement list = object(body).get("list");
                if (list != null && list.isJsonPrimitive()) list = JsonParser.parseString(list.getAsString());
                if (list == null || !list.isJsonArray()) throw new BadRequest("list: a JSON array of outlet ids is needed");
                return apiList(Outlets.byIds(store, list.getAsJsonArray(), now()));
            }
            case "POST /sendotp":
                return sendWhatsAppCode(object(body));
            case "POST /verifotp": {
                JsonObject b = object(body);
                return verify(waKey(text(b, "no")), text(b, "otp"));
            }
            case "POST /api/v1/forgetpassword/customapprequest":
                return sendMailCode(object(body));
            case "POST /api/v1/forgetpassword/verif": {
                JsonObject b = object(body);
                return verify(mailKey(text(b, "email")), text(b, "kode"));
            }
            case "POST /fcm/send":
                // No Authorization header is read here, whereas FCM's legacy send endpoint rejects
                // a request that lacks a valid server key.
                return fcm(object(body));
            case "GET /store-version": {
                JsonObject v = new JsonObject();
                v.addProperty("version", store.version());
                return Reply.json(200, v);
            }
            default:
                if (path.startsWith("/store/")) return store(method, path.substring(7), query, body);
                if (path.startsWith("/files/")) return files(method, path.substring(7), body);
                return error(404, "not found");
        }
    }

    // ---- REST answers -------------------------------------------------------------------------

    /** GetAPI / OutletAPI: {"value": "1", "message": .., "result": [..]} */
    private static Reply apiList(JsonArray result) {
        JsonObject o = new JsonObject();
        o.addProperty("value", "1");
        o.addProperty("message", result.size() + " data");
        o.add("result", result);
        return Reply.json(200, o);
    }

    /** ResponseApi: {"kode": "200", "value": "1"|"0", "message": .., "datetime": ..} */
    private static Reply status(int code, String message, String datetime) {
        JsonObject o = new JsonObject();
        o.addProperty("kode", String.valueOf(code));
        o.addProperty("value", code == 200 ? "1" : "0");
        o.addProperty("message", message);
        o.addProperty("datetime", datetime);
        o.add("result", new JsonArray());
        return Reply.json(code, o);
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return Reply.json(status, o);
    }

    /** Config entries {id, type, key, value} from collection "confiq" (the id is the doc id). */
    private JsonArray configEntries() {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonObject> e : store.list("confiq")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey());
            e.getValue().entrySet().forEach(f -> o.add(f.getKey(), f.getValue()));
            out.add(o);
        }
        return out;
    }

    private JsonArray collection(String name) {
        JsonArray out = new JsonArray();
        store.list(name).forEach(e -> out.add(e.getValue()));
        return out;
    }

    private Reply sendWhatsAppCode(JsonObject b) {
        String key = waKey(text(b, "no"));
        if (key.length() < 6) throw new BadRequest("no: a phone number is needed");
        boolean known = store.list("pelanggan").stream()
                .anyMatch(e -> waKey(Outlets.str(e.getValue(), "hp")).equals(key));
        if (!known) return status(405, "Nomor tidak terdaftar", "");
        Code c = issue(key);
        send("WhatsApp to +" + key.substring(3) + ": [" + optional(b, "app_name") + "] Kode OTP anda " + c.code()
                + ". Berlaku sampai " + Instant.ofEpochMilli(c.expiresAt()) + ".");
        return status(200, "OTP terkirim", Instant.ofEpochMilli(c.expiresAt()).toString());
    }

    private Reply sendMailCode(JsonObject b) {
        String email = text(b, "email").trim();
        if (!email.contains("@")) return status(400, "Email tidak valid", "");
        Code c = issue(mailKey(email));
        send("Mail to " + email + " from " + optional(b, "nama_outlet") + " (logo " + optional(b, "logo_url")
                + "): Kode verifikasi anda " + c.code() + ". Berlaku sampai " + Instant.ofEpochMilli(c.expiresAt()) + ".");
        return status(200, "Email terkirim", Instant.ofEpochMilli(c.expiresAt()).toString());
    }

    /** 200 and the code is used up; 405 when it has expired; 400 when it is wrong or none was sent. */
    private synchronized Reply verify(String key, String entered) {
        Code c = codes.get(key);
        if (c == null) return status(400, "Kode tidak valid", "");
        if (System.currentTimeMillis() > c.expiresAt()) {
            codes.remove(key);
            return status(405, "Kode sudah kadaluwarsa", "");
        }
        if (!c.code().equals(entered.trim())) return status(400, "Kode tidak valid", "");
        codes.remove(key);
        return status(200, "Kode benar", "");
    }

    private synchronized Code issue(String key) {
        long ttl = Long.getLong("backend.code.ttl.seconds", 300);
        Code c = new Code(String.format("%06d", random.nextInt(1_000_000)), System.currentTimeMillis() + ttl * 1000);
        codes.put(key, c);
        return c;
    }

    private synchronized void send(String message) {
        outbox.add(message);
        System.out.println(message);
    }

    /** A phone number in any form ("+62 812..", "62812..", "0812..") as "wa:62812..". */
    private static String waKey(String phone) {
        String d = phone.replaceAll("[^0-9]", "");
        return "wa:" + (d.startsWith("0") ? "62" + d.substring(1) : d);
    }

    private static String mailKey(String email) {
        return "mail:" + email.trim().toLowerCase();
    }

    /** FCM legacy send: {"to": "/topics/x" | token, "registration_ids": [..], "data": {..}} */
    private Reply fcm(JsonObject b) {
        List<String> targets = new ArrayList<>();
        if (b.has("to")) targets.add(text(b, "to"));
        if (b.get("registration_ids") instanceof JsonArray) b.getAsJsonArray("registration_ids").forEach(t -> targets.add(t.getAsString()));
        JsonElement data = b.has("data") ? b.get("data") : JsonNull.INSTANCE;
        JsonArray results = new JsonArray();
        // Each target is only recorded in the outbox and printed, never delivered to a device, and
        // every one is counted as a success, unlike FCM, which delivers messages and reports
        // failures per target.
        for (String t : targets) {
            send("FCM to " + t + ": " + GSON.toJson(data));
            JsonObject r = new JsonObject();
            r.addProperty("message_id", "0:" + System.currentTimeMillis() + "%" + Integer.toHexString(random.nextInt()));
            results.add(r);
        }
        if (targets.isEmpty()) {
            JsonObject r = new JsonObject();
            r.addProperty("error", "MissingRegistration");
            results.add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("multicast_id", random.nextInt(Integer.MAX_VALUE));
        o.addProperty("success", targets.size());
        o.addProperty("failure", targets.isEmpty() ? 1 : 0);
        o.addProperty("canonical_ids", 0);
        o.add("results", results);
        return Reply.json(200, o);
    }

    // ---- document store and file store --------------------------------------------------------

    private Reply store(String method, String path, String query, byte[] body) {
        String[] seg = Store.split(path);
        if (seg == null) throw new BadRequest("bad path");
        String p = String.join("/", seg);
        boolean collection = seg.length % 2 == 1;
        switch (method + (collection ? " collection" : " document")) {
            case "GET collection": {
                JsonArray docs = new JsonArray();
                store.list(p).forEach(e -> docs.add(document(p + "/" + e.getKey(), e.getValue(), false)));
                JsonObject o = new JsonObject();
                o.add("documents", docs);
                return Reply.json(200, o);
            }
            case "GET document":
                return Reply.json(200, document(p, store.get(p), true));
            case "POST collection": {
                String id = store.add(p, object(body));
                return Reply.json(200, document(p + "/" + id, store.get(p + "/" + id), true));
            }
            case "PUT document":
                store.set(p, object(body), query != null && query.contains("merge=true"));
                return Reply.json(200, document(p, store.get(p), true));
            case "PATCH document":
                if (!store.update(p, object(body))) return error(404, "not found");
                return Reply.json(200, document(p, store.get(p), true));
            case "DELETE document":
                store.delete(p);
                return Reply.json(200, document(p, null, true));
            default:
                throw new BadRequest(method + " is not for a " + (collection ? "collection" : "document") + " path");
        }
    }

    /** {"id", "path", ["exists",] "data"} */
    private static JsonObject document(String path, JsonObject data, boolean withExists) {
        JsonObject o = new JsonObject();
        o.addProperty("id", path.substring(path.lastIndexOf('/') + 1));
        o.addProperty("path", path);
        if (withExists) o.addProperty("exists", data != null);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private Reply files(String method, String path, byte[] body) {
        String[] seg = Store.split(path);
        if (seg == null) throw new BadRequest("bad path");
        String p = String.join("/", seg);
        if (method.equals("PUT")) {
            store.putFile(p, body);
            StringBuilder url = new StringBuilder(base).append("/files");
            for (String s : seg) url.append('/').append(URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"));
            JsonObject o = new JsonObject();
            o.addProperty("url", url.toString());
            return Reply.json(200, o);
        }
        if (!method.equals("GET")) return error(404, "not found");
        byte[] bytes = store.file(p);
        if (bytes == null) return error(404, "not found");
        String ext = p.substring(p.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (p.contains(".") ? ext : "") {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "webp" -> "image/webp";
            case "json" -> "application/json";
            case "txt" -> "text/plain; charset=utf-8";
            case "html" -> "text/html; charset=utf-8";
            default -> "application/octet-stream";
        };
        return new Reply(200, type, bytes);
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static ZonedDateTime now() {
        String tz = System.getProperty("backend.timezone");
        return ZonedDateTime.now(tz == null ? ZoneId.systemDefault() : ZoneId.of(tz));
    }

    private static JsonObject object(byte[] body) {
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new BadRequest("a JSON object is needed");
        return e.getAsJsonObject();
    }

    private static String text(JsonObject o, String field) {
        if (!(o.get(field) != null && o.get(field).isJsonPrimitive())) throw new BadRequest(field + " is missing");
        return o.get(field).getAsString();
    }

    private static String optional(JsonObject o, String field) {
        return o.has(field) ? text(o, field) : "";
    }

    private static double number(JsonObject o, String field) {
        try {
            return Double.parseDouble(text(o, field).trim());
        } catch (NumberFormatException e) {
            throw new BadRequest(field + " is not a number");
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + 3 * width];
                for (int x = 0; x < width; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
