// Stands in for the app's backend: the backend stand-in's data, in memory, seeded from
// stubs/data.json (path in the system property stubs.data).
package stubs.server;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Named lists of records ("users", "questions", ...); a record is a map of field names to
 * strings, numbers (Long or Double), booleans, lists and maps. Endpoints read and change the
 * records in place and add new ones with {@link #add}; {@link #reset()} goes back to the seed.
 */
public final class Store {

    /**
     * Robolectric loads this class once per sandbox while the server runs once per JVM, so the
     * data lives in plain JDK collections under this key of the system properties, which every
     * copy of the class shares.
     */
    private static final String KEY = "stubs.server.store";

    private Store() {
    }

    /** The live list of that name, created empty when the seed has none. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(String name) {
        Map<String, Object> data = data();
        synchronized (data) {
            return (List<Map<String, Object>>) data.computeIfAbsent(name, n -> new ArrayList<>());
        }
    }

    /** The first record of the list whose field has the value's text (ignoring case), or null. */
    public static Map<String, Object> find(String list, String field, Object value) {
        List<Map<String, Object>> found = where(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The records of the list whose field has the value's text (ignoring case). */
    public static List<Map<String, Object>> where(String list, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        String wanted = value == null ? null : value.toString();
        for (Map<String, Object> record : list(list)) {
            String text = text(record, field);
            if (text != null && text.equalsIgnoreCase(wanted)) {
                found.add(record);
            }
        }
        return found;
    }

    /** Adds a record to the list. */
    public static void add(String list, Map<String, Object> record) {
        list(list).add(record);
    }

    /** A field of a record as text, or null. */
    public static String text(Map<String, Object> record, String field) {
        Object value = record.get(field);
        return value == null ? null : value.toString();
    }

    /** Whether the record is still in force: it has no expireTime ("yyyy-MM-dd HH:mm:ss") or one still to come. */
    public static boolean current(Map<String, Object> record) {
        String expireTime = text(record, "expireTime");
        return expireTime == null || expireTime.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())) > 0;
    }

    /** Drops every change and reloads the seed. */
    public static void reset() {
        Map<String, Object> data = data();
        synchronized (data) {
            data.clear();
            data.putAll(load());
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data() {
        synchronized (System.getProperties()) {
            Object data = System.getProperties().get(KEY);
            if (data == null) {
                data = load();
                System.getProperties().put(KEY, data);
            }
            return (Map<String, Object>) data;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load() {
        String path = System.getProperty("stubs.data", "stubs/data.json");
        try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(in, Map.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }
}
