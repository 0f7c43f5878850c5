package com.jalnolor.shecare.http.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson for the response converter. Numbers sent as "" or as numeric strings, and null numbers,
 * are read as 0 instead of failing the whole response.
 */
public class RetrofitGson {

    public static Gson buildGson() {
        return new GsonBuilder()
                .registerTypeAdapter(int.class, new NumberAdapter(Integer.class))
                .registerTypeAdapter(Integer.class, new NumberAdapter(Integer.class))
                .registerTypeAdapter(long.class, new NumberAdapter(Long.class))
                .registerTypeAdapter(Long.class, new NumberAdapter(Long.class))
                .registerTypeAdapter(double.class, new NumberAdapter(Double.class))
                .registerTypeAdapter(Double.class, new NumberAdapter(Double.class))
                .registerTypeAdapter(float.class, new NumberAdapter(Float.class))
                .registerTypeAdapter(Float.class, new NumberAdapter(Float.class))
                .create();
    }

    private static class NumberAdapter extends TypeAdapter<Number> {
        private final Class<?> type;

        NumberAdapter(Class<?> type) {
            this.type = type;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return convert(0d);
            }
            if (token == JsonToken.BOOLEAN) {
                return convert(in.nextBoolean() ? 1d : 0d);
            }
            String text = in.nextString().trim();
            if (text.isEmpty()) {
                return convert(0d);
            }
            try {
                if (type == Integer.class) {
                    return Integer.valueOf(text);
                } else if (type == Long.class) {
                    return Long.valueOf(text);
                }
            } catch (NumberFormatException ignored) {
                // falls back to a decimal parse below, e.g. "3.0" for an int field
            }
            try {
                return convert(Double.parseDouble(text));
            } catch (NumberFormatException e) {
                return convert(0d);
            }
        }

        private Number convert(double value) {
            if (type == Integer.class) {
                return (int) value;
            } else if (type == Long.class) {
                return (long) value;
            } else if (type == Float.class) {
                return (float) value;
            }
            return value;
        }
    }
}
