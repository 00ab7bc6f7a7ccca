// Stand-in for the laundry service's backend: how its outlet endpoints build the outlet list the app
// reads (OutletModel in JSON), computed from the documents of the store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * An outlet is the document outlet/{id}. Its promos, reviews, packages and perfumes are the
 * sub-collections outlet/{id}/promo, /review, /paket and /parfum (the app itself adds reviews and
 * reads perfumes there). Stored fields pass through as they are; these are computed per answer:
 * id, jarak_sekarang, open, isOpen24H, promo (active ones), isPromo, preview_promo1/2, review,
 * total_rating, total_review, paket (with id_paket and nama_paket filled in on each service).
 */
final class Outlets {
    static final String[] DAYS = {"senin", "selasa", "rabu", "kamis", "jumat", "sabtu", "minggu"};
    /** Service radius when an outlet's field "jarak" holds no number of kilometres. */
    static final double DEFAULT_RADIUS_KM = 20;

    private Outlets() {
    }

    /** The outlets in their service radius around (lat, lon), nearest first. */
    static JsonArray near(Store store, double lat, double lon, ZonedDateTime now) {
        JsonArray out = new JsonArray();
        long nowSec = now.toEpochSecond();
        store.list("outlet").stream()
                .filter(e -> !isFalse(e.getValue(), "data_aktif"))
                .filter(e -> seconds(e.getValue().get("aktif_sampai"), Long.MAX_VALUE) >= nowSec)
                .map(e -> {
                    JsonObject o = build(store, e.getKey(), e.getValue(), now);
                    o.addProperty("jarak_sekarang", Math.round(distanceKm(lat, lon,
                            num(o.get("latitude")), num(o.get("langitude"))) * 1000) / 1000.0);
                    return o;
                })
                .filter(o -> o.get("jarak_sekarang").getAsDouble() <= radius(o))
                .sorted((a, b) -> Double.compare(a.get("jarak_sekarang").getAsDouble(), b.get("jarak_sekarang").getAsDouble()))
                .forEach(out::add);
        return out;
    }

    /** The outlets with the given ids, in that order; unknown ids are left out. */
    static JsonArray byIds(Store store, JsonArray ids, ZonedDateTime now) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            if (!id.isJsonPrimitive() || !id.getAsString().matches("[^/]+")) continue;
            JsonObject doc = store.get("outlet/" + id.getAsString());
            if (doc != null) out.add(build(store, id.getAsString(), doc, now));
        }
        return out;
    }

    private static JsonObject build(Store store, String id, JsonObject doc, ZonedDateTime now) {
        String base = "outlet/" + id;
        JsonObject o = doc;
        o.addProperty("id", id);
        o.addProperty("jarak_sekarang", 0.0);

        JsonArray promos = new JsonArray();
        for (Map.Entry<String, JsonObject> e : store.list(base + "/promo")) {
            JsonObject p = e.getValue();
            p.addProperty("id", e.getKey());
            if (promoActive(p, now)) promos.add(p);
        }
        o.add("promo", promos);
        o.addProperty("isPromo", promos.size() > 0);
        o.addProperty("preview_promo1", promos.size() > 0 ? str(promos.get(0).getAsJsonObject(), "nama") : "");
        o.addProperty("preview_promo2", promos.size() > 1 ? str(promos.get(1).getAsJsonObject(), "nama") : "");

        JsonArray reviews = new JsonArray();
        double sum = 0;
        for (Map.Entry<String, JsonObject> e : store.list(base + "/review")) {
            JsonObject r = e.getValue();
            r.addProperty("id", e.getKey());
            sum += num(r.get("rating"));
            reviews.add(r);
        }
        o.add("review", reviews);
        o.addProperty("total_review", reviews.size());
        o.addProperty("total_rating", reviews.size() == 0 ? 0.0 : Math.round(sum / reviews.size() * 10) / 10.0);

        JsonArray pakets = new JsonArray();
        for (Map.Entry<String, JsonObject> e : store.list(base + "/paket")) {
            JsonObject p = e.getValue();
            if (isFalse(p, "data_aktif")) continue;
            p.addProperty("id", e.getKey());
            JsonArray services = new JsonArray();
            if (p.get("layanan") instanceof JsonArray) {
                for (JsonElement l : p.getAsJsonArray("layanan")) {
                    if (!l.isJsonObject() || isFalse(l.getAsJsonObject(), "data_aktif")) continue;
                    JsonObject s = l.getAsJsonObject();
                    if (str(s, "id_paket").isEmpty()) s.addProperty("id_paket", e.getKey());
                    if (str(s, "nama_paket").isEmpty()) s.addProperty("nama_paket", str(p, "nama"));
                    services.add(s);
                }
            }
            p.add("layanan", services);
            pakets.add(p);
        }
        o.add("paket", pakets);

        JsonObject jadwal = o.get("jadwal") instanceof JsonObject ? o.getAsJsonObject("jadwal") : new JsonObject();
        o.addProperty("open", open(jadwal, now));
        boolean allDay = true;
        for (String d : DAYS) {
            String[] h = hours(jadwal, d);
            allDay &= h != null && h[0].equals("00:00") && (h[1].equals("24:00") || h[1].equals("23:59"));
        }
        o.addProperty("isOpen24H", allDay);

        // OutletModel reads these two as java.util.Date, which Gson parses from ISO 8601 text.
        for (String f : new String[]{"aktif_sampai", "dibuat_tgl"}) {
            long s = seconds(o.get(f), Long.MIN_VALUE);
            if (s != Long.MIN_VALUE) o.addProperty(f, DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochSecond(s)));
        }
        return o;
    }

    /** jadwal: {"senin": ["08:00", "21:00"], ...}; a day with an empty or "-" entry is closed. */
    static boolean open(JsonObject jadwal, ZonedDateTime now) {
        String[] h = hours(jadwal, today(now));
        if (h == null) return false;
        int from = minutes(h[0]), to = minutes(h[1]), t = now.toLocalTime().toSecondOfDay() / 60;
        if (to == 23 * 60 + 59) to = 24 * 60;
        return from < to ? t >= from && t < to : t >= from || t < to;
    }

    /** The day's key in jadwal: "senin" for Monday ... "minggu" for Sunday. */
    static String today(ZonedDateTime now) {
        return DAYS[now.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue()];
    }

    private static String[] hours(JsonObject jadwal, String day) {
        if (!(jadwal.get(day) instanceof JsonArray) || jadwal.getAsJsonArray(day).size() < 2) return null;
        JsonArray a = jadwal.getAsJsonArray(day);
        String from = a.get(0).isJsonPrimitive() ? a.get(0).getAsString().trim() : "";
        String to = a.get(1).isJsonPrimitive() ? a.get(1).getAsString().trim() : "";
        return minutes(from) < 0 || minutes(to) < 0 ? null : new String[]{from, to};
    }

    /** "HH:mm" (or "HH.mm") as minutes of the day, "24:00" as 1440; -1 when it is no time. */
    private static int minutes(String hhmm) {
        String s = hhmm.replace('.', ':');
        if (s.equals("24:00")) return 24 * 60;
        try {
            LocalTime t = LocalTime.parse(s.length() == 4 ? "0" + s : s);
            return t.getHour() * 60 + t.getMinute();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Active: data_aktif not false, now between tgl_mulai and tgl_akhir, today in berlaku_hari. */
    private static boolean promoActive(JsonObject p, ZonedDateTime now) {
        long s = now.toEpochSecond();
        String days = str(p, "berlaku_hari").toLowerCase();
        return !isFalse(p, "data_aktif")
                && seconds(p.get("tgl_mulai"), Long.MIN_VALUE) <= s
                && seconds(p.get("tgl_akhir"), Long.MAX_VALUE) >= s
                && (days.isEmpty() || days.equals("semua") || days.contains(today(now)));
    }

    private static double radius(JsonObject o) {
        double r = num(o.get("jarak"));
        return r > 0 ? r : DEFAULT_RADIUS_KM;
    }

    /** Great-circle distance by the haversine formula, on a sphere of the Earth's mean radius. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The seconds of a Timestamp {"seconds": .., "nanoseconds": ..}, or fallback when absent. */
    static long seconds(JsonElement ts, long fallback) {
        if (ts instanceof JsonObject && ((JsonObject) ts).has("seconds")) return ((JsonObject) ts).get("seconds").getAsLong();
        return fallback;
    }

    static boolean isFalse(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonPrimitive() && e.getAsString().equals("false");
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** A number or numeric string as a double; 0 when it is neither. */
    static double num(JsonElement e) {
        try {
            return e != null && e.isJsonPrimitive() ? Double.parseDouble(e.getAsString().trim()) : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
