/*
 * Stand-in for Firebase Firestore's Query: lists the collection from the stub backend and filters, then limits,
 * on the client. Values compare as Firestore does: numbers with numbers, strings, Timestamps, booleans.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.stub.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Query {
    static final class Filter {
        final String field;
        final String op;
        final Object value;

        Filter(String field, String op, Object value) {
            this.field = field;
            this.op = op;
            this.value = FirebaseFirestore.normalize(value);
        }

        boolean matches(JsonObject data) {
            if (!data.has(field)) return false;
            Object actual = FirebaseFirestore.decode(data.get(field));
            if (op.equals("==")) {
                if (actual == null || value == null) return actual == value;
                Integer c = compare(actual, value);
                return c != null ? c == 0 : actual.equals(value);
            }
            Integer c = compare(actual, value);
            return c != null && c <= 0;
        }
    }

    final String path;
    private final List<Filter> filters;
    private final long limit;

    Query(String path, List<Filter> filters, long limit) {
        this.path = path;
        this.filters = filters;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(new Filter(field, "==", value));
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(new Filter(field, "<=", value));
    }

    public Query limit(long limit) {
        if (limit <= 0) throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        return new Query(path, filters, limit);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.task(this::read);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return FirebaseFirestore.listen(this::read, snapshot -> snapshot.key, listener);
    }

    private Query where(Filter filter) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(path, more, limit);
    }

    QuerySnapshot read() throws IOException {
        JsonArray documents;
        try {
            documents = FirebaseFirestore.request("GET", "store/" + path, null, null).getAsJsonArray("documents");
        } catch (Backend.HttpStatusException e) {
            if (e.code != 404) throw e;
            documents = new JsonArray();
        }
        JsonArray kept = new JsonArray();
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (JsonElement element : documents) {
            // The limit counts matches in the order the backend lists them, while Firestore, given
            // no orderBy, returns and limits matches in ascending document ID order, so different
            // documents can survive the limit unless the backend also lists by ID.
            if (limit > 0 && result.size() >= limit) break;
            JsonObject document = element.getAsJsonObject();
            JsonElement data = document.get("data");
            JsonObject fields = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
            boolean matches = true;
            for (Filter filter : filters) matches &= filter.matches(fields);
            if (!matches) continue;
            kept.add(document);
            result.add(new QueryDocumentSnapshot(document.get("id").getAsString(), fields, document.toString()));
        }
        return new QuerySnapshot(result, kept.toString());
    }

    /** Order of two values of the same kind, or null when Firestore would not compare them. */
    static Integer compare(Object a, Object b) {
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        // Strings order by UTF-16 code units here, whereas Firestore orders them by UTF-8 bytes,
        // so characters beyond the Basic Multilingual Plane can sort differently against those
        // from U+E000 up.
        if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof Timestamp && b instanceof Timestamp) return ((Timestamp) a).compareTo((Timestamp) b);
        if (a instanceof Boolean && b instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return null;
    }
}
