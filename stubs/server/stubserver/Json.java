package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/** Small helpers over Gson's tree: lenient reads by one of several names, and object building. */
final class Json {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** The first of the names that holds a non-null value. */
    static JsonElement get(JsonObject o, String... names) {
        if (o == null) {
            return null;
        }
        for (String name : names) {
            JsonElement e = o.get(name);
            if (e != null && !e.isJsonNull()) {
                return e;
            }
        }
        return null;
    }

    static String str(JsonObject o, String... names) {
        JsonElement e = get(o, names);
        if (e == null) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    static String strOr(JsonObject o, String name, String fallback) {
        String value = str(o, name);
        return value == null ? fallback : value;
    }

    static long num(JsonObject o, long fallback, String... names) {
        JsonElement e = get(o, names);
        if (e == null || !e.isJsonPrimitive()) {
            return fallback;
        }
        try {
            return e.getAsJsonPrimitive().isNumber() ? e.getAsLong() : (long) Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    static double dbl(JsonObject o, double fallback, String... names) {
        JsonElement e = get(o, names);
        if (e == null || !e.isJsonPrimitive()) {
            return fallback;
        }
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The named object, created and stored when absent. */
    static JsonObject objIn(JsonObject o, String name) {
        JsonObject child = obj(o, name);
        if (child == null) {
            child = new JsonObject();
            o.add(name, child);
        }
        return child;
    }

    static JsonArray arr(JsonObject o, String... names) {
        JsonElement e = get(o, names);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /** The named array, created and stored when absent. */
    static JsonArray arrIn(JsonObject o, String name) {
        JsonArray child = arr(o, name);
        if (child == null) {
            child = new JsonArray();
            o.add(name, child);
        }
        return child;
    }

    /** An object from alternating names and values (String, Number, Boolean, JsonElement or null). */
    static JsonObject of(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    static JsonArray list(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(tree(item));
        }
        return a;
    }

    static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                o.add(String.valueOf(entry.getKey()), tree(entry.getValue()));
            }
            return o;
        }
        return GSON.toJsonTree(value);
    }

    static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A string field that may itself hold JSON text (the SDKs send some lists that way). */
    static JsonElement parseIfText(JsonElement e) {
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            JsonElement parsed = parse(e.getAsString());
            if (parsed != null && (parsed.isJsonArray() || parsed.isJsonObject())) {
                return parsed;
            }
        }
        return e;
    }

    /** Copies every field of from into to, except the names given. */
    static void merge(JsonObject to, JsonObject from, String... except) {
        outer:
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            for (String skip : except) {
                if (skip.equals(entry.getKey())) {
                    continue outer;
                }
            }
            to.add(entry.getKey(), entry.getValue().deepCopy());
        }
    }
}
