/*
 * Stand-in for Firebase Firestore: a client of the stub backend's document store (/store/..., /store-version).
 * Results come back as real Tasks completed off the main thread; snapshot listeners poll the store version and
 * call back on the main looper. Values are written and read as JSON, Timestamps and Dates as {seconds, nanoseconds}.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.stub.Backend;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Maps app models by property name; Timestamps and Dates as {seconds, nanoseconds}. */
    static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .registerTypeAdapter(Timestamp.class, new TypeAdapter<Timestamp>() {
                @Override
                public void write(JsonWriter out, Timestamp t) throws IOException {
                    out.beginObject().name("seconds").value(t.getSeconds()).name("nanoseconds").value(t.getNanoseconds()).endObject();
                }

                @Override
                public Timestamp read(JsonReader in) throws IOException {
                    return readTimestamp(in);
                }
            }.nullSafe())
            .registerTypeHierarchyAdapter(Date.class, new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date d) throws IOException {
                    Timestamp t = new Timestamp(d);
                    out.beginObject().name("seconds").value(t.getSeconds()).name("nanoseconds").value(t.getNanoseconds()).endObject();
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    return readTimestamp(in).toDate();
                }
            }.nullSafe())
            .registerTypeHierarchyAdapter(CharSequence.class,
                    (JsonSerializer<CharSequence>) (s, type, context) -> new JsonPrimitive(s.toString()))
            .create();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(checkPath(collectionPath, 1));
    }

    private static Timestamp readTimestamp(JsonReader in) throws IOException {
        long seconds = 0;
        int nanos = 0;
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if (name.equals("seconds")) seconds = in.nextLong();
            else if (name.equals("nanoseconds")) nanos = in.nextInt();
            else in.skipValue();
        }
        in.endObject();
        return new Timestamp(seconds, nanos);
    }

    /** Checks a slash-separated path: no empty segment, odd count for a collection (parity 1), even for a document. */
    static String checkPath(String path, int parity) {
        if (path == null) throw new NullPointerException("Provided path must not be null.");
        String[] segments = path.split("/", -1);
        for (String s : segments) {
            if (s.isEmpty()) throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
        }
        if (segments.length % 2 != parity) {
            throw new IllegalArgumentException("Invalid " + (parity == 1 ? "collection" : "document") + " reference: "
                    + path + " has " + segments.length + " segments");
        }
        return path;
    }

    /** A JSON value as the Java value Firestore hands back: Long/Double, String, Boolean, Timestamp, List, Map. */
    static Object decode(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            try {
                return Long.parseLong(p.getAsString());
            } catch (NumberFormatException notLong) {
                return p.getAsDouble();
            }
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) list.add(decode(item));
            return list;
        }
        JsonObject o = e.getAsJsonObject();
        if (o.size() == 2 && o.has("seconds") && o.has("nanoseconds")) {
            return new Timestamp(o.get("seconds").getAsLong(), o.get("nanoseconds").getAsInt());
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : o.entrySet()) map.put(entry.getKey(), decode(entry.getValue()));
        return map;
    }

    /** A value the app passes (Date, Integer, CharSequence, model...) as it will be stored and read back. */
    static Object normalize(Object value) {
        return decode(GSON.toJsonTree(value));
    }

    static JsonObject request(String method, String path, String query, Object body) throws IOException {
        byte[] bytes = body == null ? null : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        String text = Backend.call(method, path, query, bytes, "application/json; charset=utf-8");
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    static <T> Task<T> task(Callable<T> work) {
        return Backend.task(work, FirebaseFirestore::toException);
    }

    static FirebaseFirestoreException toException(Exception e) {
        if (e instanceof FirebaseFirestoreException) return (FirebaseFirestoreException) e;
        if (e instanceof Backend.HttpStatusException && ((Backend.HttpStatusException) e).code == 404) {
            return new FirebaseFirestoreException(e.getMessage(), FirebaseFirestoreException.Code.NOT_FOUND);
        }
        return new FirebaseFirestoreException(String.valueOf(e.getMessage()), FirebaseFirestoreException.Code.UNAVAILABLE, e);
    }

    /**
     * Delivers the first snapshot, then a new one whenever the store version moved and what read answers changed
     * (compared by key). If the first read fails, the listener gets the error and stops, as after a Firestore error;
     * later failures (backend gone for a while) are waited out, as a device waits while offline.
     */
    static <T> ListenerRegistration listen(Callable<T> read, Function<T, String> key, EventListener<T> listener) {
        AtomicBoolean removed = new AtomicBoolean();
        AtomicReference<ScheduledFuture<?>> future = new AtomicReference<>();
        long[] version = {Long.MIN_VALUE};
        String[] last = {null};
        Runnable tick = () -> {
            if (removed.get()) return;
            try {
                long now = request("GET", "store-version", null, null).get("version").getAsLong();
                if (now == version[0]) return;
                T snapshot = read.call();
                version[0] = now;
                String k = key.apply(snapshot);
                if (k.equals(last[0])) return;
                last[0] = k;
                Backend.postMain(() -> {
                    if (!removed.get()) listener.onEvent(snapshot, null);
                });
            } catch (Exception e) {
                if (last[0] != null) return;
                removed.set(true);
                ScheduledFuture<?> f = future.get();
                if (f != null) f.cancel(false);
                Backend.postMain(() -> listener.onEvent(null, toException(e)));
            }
        };
        future.set(Backend.POLLER.scheduleWithFixedDelay(tick, 0, 300, TimeUnit.MILLISECONDS));
        if (removed.get()) future.get().cancel(false);
        return () -> {
            removed.set(true);
            future.get().cancel(false);
        };
    }
}
