/* Stand-in for the app's backend: the in-memory store behind the stand-in server, seeded from data.json. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The whole store is one JSON object ("users", "shows", "heralds", ...), each a list of plain objects.
 * In data.json "$BASE/" stands for this server's base URL and "$NOW-3h" / "$NOW+26h" for a time
 * relative to the load time (milliseconds under the key "utc", seconds under any other key).
 */
public class Store {

    static JsonObject db;
    static String base;
    /** SMS codes the stand-in gateway has "sent", by phone. */
    static final Map<String, String> pins = new HashMap<>();

    static synchronized void load() {
        try {
            String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
            db = JsonParser.parseString(text.replace("$BASE/", base)).getAsJsonObject();
            times(db);
            pins.clear();
        } catch (Exception e) {
            throw new RuntimeException("standin: cannot load data: " + e, e);
        }
    }

    private static void times(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) times(c);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                JsonElement v = f.getValue();
                if (v.isJsonPrimitive() && v.getAsString().startsWith("$NOW")) {
                    long t = System.currentTimeMillis() + (long) (Double.parseDouble(
                            v.getAsString().substring(4).replace("h", "")) * 3600000L);
                    f.setValue(new com.google.gson.JsonPrimitive("utc".equals(f.getKey()) ? t : t / 1000));
                } else {
                    times(v);
                }
            }
        }
    }

    public static JsonObject conf() {
        return db.getAsJsonObject("config");
    }

    /**
     * Sets one data value by its path in data.json, e.g. "config.upgrade.verson" (a number step picks
     * a list item); digits are stored as a number, anything else as text.
     */
    public static synchronized void set(String path, String value) {
        String[] k = path.split("\\.");
        JsonElement o = db;
        for (int i = 0; i < k.length - 1; i++) {
            o = o.isJsonArray() ? o.getAsJsonArray().get(Integer.parseInt(k[i])) : o.getAsJsonObject().get(k[i]);
        }
        JsonPrimitive v = value.matches("-?\\d+") ? new JsonPrimitive(Long.parseLong(value)) : new JsonPrimitive(value);
        String last = k[k.length - 1];
        if (o.isJsonArray()) o.getAsJsonArray().set(Integer.parseInt(last), v);
        else o.getAsJsonObject().add(last, v);
    }

    public static JsonArray all(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public static List<JsonObject> where(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all(name)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    public static JsonObject find(String name, String key, String value) {
        List<JsonObject> l = where(name, o -> s(o, key).equals(value));
        return l.isEmpty() ? null : l.get(0);
    }

    public static JsonObject user(String id) {
        return id == null ? null : find("users", "id", id);
    }

    public static JsonObject userByPhone(String phone) {
        return phone == null || phone.isEmpty() ? null : find("users", "phone", phone);
    }

    /** Next free numeric id in a list (one above the largest). */
    public static long nextId(String name, String key) {
        long max = 0;
        for (JsonElement e : all(name)) max = Math.max(max, n(e.getAsJsonObject(), key));
        return max + 1;
    }

    public static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long n(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k).deepCopy());
        return out;
    }

    public static boolean has(JsonObject o, String listKey, String value) {
        if (o == null || !o.has(listKey)) return false;
        for (JsonElement e : o.getAsJsonArray(listKey)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    /** Adds or removes value in the string list o[listKey]; false when nothing changed. */
    public static boolean toggle(JsonObject o, String listKey, String value, boolean add) {
        if (has(o, listKey, value) == add) return false;
        if (!o.has(listKey)) o.add(listKey, new JsonArray());
        JsonArray a = o.getAsJsonArray(listKey);
        if (add) {
            a.add(value);
        } else {
            for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(value)) a.remove(i);
        }
        return true;
    }

    public static boolean follows(String who, String whom) {
        return has(user(who), "follows", whom);
    }

    /** 0 none, 1 the other follows the viewer, 2 the viewer follows the other, 3 both. */
    public static int relation(String viewer, String other) {
        return (follows(viewer, other) ? 2 : 0) + (follows(other, viewer) ? 1 : 0);
    }

    public static int fansCount(String id) {
        return where("users", u -> has(u, "follows", id)).size();
    }

    static int focusCount(JsonObject u) {
        return u.has("follows") ? u.getAsJsonArray("follows").size() : 0;
    }

    static boolean disabled(JsonObject u) {
        return u != null && u.has("disabled") && u.get("disabled").getAsBoolean();
    }

    /** Changes u[field] ("balance" coins or "income" stars) by delta and logs it for the account lists. */
    public static void addCoins(JsonObject u, String field, long delta, String desc) {
        u.addProperty(field, n(u, field) + delta);
        JsonObject log = new JsonObject();
        log.addProperty("id", nextId("accountlog", "id"));
        log.addProperty("uid", s(u, "id"));
        log.addProperty("kind", field);
        log.addProperty("money", delta);
        log.addProperty("desc", desc);
        log.addProperty("createdat", System.currentTimeMillis() / 1000);
        all("accountlog").add(log);
    }

    /** A session token for the user, made once and kept. */
    public static String token(JsonObject u) {
        if (s(u, "token").isEmpty()) u.addProperty("token", "tk" + s(u, "id") + Long.toHexString(System.nanoTime()));
        return s(u, "token");
    }
}
