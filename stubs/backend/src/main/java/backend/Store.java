// Stand-in for Firebase's document store (Firestore) and file store (Storage), as the laundry app's
// stand-in clients reach them through the local backend: documents are JSON objects under
// slash-separated paths, files are bytes under paths. Everything lives in memory.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A path with an odd number of segments names a collection, an even number a document. A
 * sub-collection is just a longer path: it does not depend on its parent document. All methods
 * hand out copies, so callers never share the stored objects.
 */
final class Store {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** collection path -> (document id -> data), in insertion order. */
    private final Map<String, LinkedHashMap<String, JsonObject>> collections = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long version;

    /** The segments of a path without its outer slashes, or null when a segment is empty. */
    static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        if (p.isEmpty()) return null;
        String[] seg = p.split("/", -1);
        for (String s : seg) if (s.isEmpty()) return null;
        return seg;
    }

    static boolean isCollection(String path) {
        String[] seg = split(path);
        return seg != null && seg.length % 2 == 1;
    }

    private static String parent(String docPath) {
        return docPath.substring(0, docPath.lastIndexOf('/'));
    }

    private static String id(String docPath) {
        return docPath.substring(docPath.lastIndexOf('/') + 1);
    }

    synchronized long version() {
        return version;
    }

    /** The documents of a collection as (id, data) pairs, in insertion order. */
    synchronized List<Map.Entry<String, JsonObject>> list(String collection) {
        List<Map.Entry<String, JsonObject>> out = new ArrayList<>();
        Map<String, JsonObject> docs = collections.get(collection);
        if (docs != null) docs.forEach((k, v) -> out.add(new SimpleEntry<>(k, v.deepCopy())));
        return out;
    }

    /** The data of a document, or null when it does not exist. */
    synchronized JsonObject get(String docPath) {
        Map<String, JsonObject> docs = collections.get(parent(docPath));
        JsonObject d = docs == null ? null : docs.get(id(docPath));
        return d == null ? null : d.deepCopy();
    }

    /** Adds a document under a new random 20-character id and returns that id. */
    synchronized String add(String collection, JsonObject data) {
        StringBuilder id = new StringBuilder();
        do {
            id.setLength(0);
            for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        } while (get(collection + "/" + id) != null);
        set(collection + "/" + id, data, false);
        return id.toString();
    }

    /** Replaces the document (or merges its top-level fields), creating it when missing. */
    synchronized void set(String docPath, JsonObject data, boolean merge) {
        JsonObject old = merge ? get(docPath) : null;
        JsonObject doc = old != null ? old : new JsonObject();
        data.entrySet().forEach(e -> doc.add(e.getKey(), e.getValue().deepCopy()));
        collections.computeIfAbsent(parent(docPath), k -> new LinkedHashMap<>()).put(id(docPath), doc);
        version++;
    }

    /** Sets top-level fields of an existing document; false when it does not exist. */
    synchronized boolean update(String docPath, JsonObject fields) {
        if (get(docPath) == null) return false;
        set(docPath, fields, true);
        return true;
    }

    synchronized void delete(String docPath) {
        Map<String, JsonObject> docs = collections.get(parent(docPath));
        if (docs != null) docs.remove(id(docPath));
        version++;
    }

    void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    byte[] file(String path) {
        return files.get(path);
    }
}
