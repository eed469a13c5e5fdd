/*
 * Wraps Gson with one shared configuration and adds small helpers for reading single keys from a
 * JsonObject. Every conversion builds a fresh Gson through createGsonBuilder. That builder skips
 * fields marked JSONIgnore, adds EmptyCheckTypeAdapterFactory, writes whole doubles as integers,
 * and also reads the string "YES" as a boolean. It then registers every adapter stored through
 * registerAdapter. Because the static cache is read on each build, an adapter registered at run
 * time applies to every conversion made after it. The key readers return null or 0 when a key is
 * missing or holds JSON null.
 */
package com.cybezo.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class JSON {
    /**
     * Adapters added through registerAdapter, keyed by type and shared by all callers. A second
     * registration for the same class replaces the first.
     */
    private static final HashMap<Class, Object> cache = new HashMap<>();
    private static JsonSerializer<Double> doubleSerializer = new JsonSerializer<Double>() {
        @Override
        public JsonElement serialize(Double src, Type type, JsonSerializationContext jsonSerializationContext) {
            // A value with no fractional part is written as an integer: 3.0 becomes 3, while 3.5
            // fails the comparison and stays 3.5.
            if (src == src.longValue()) {
                return new JsonPrimitive(src.longValue());
            }
            return new JsonPrimitive(src);
        }
    };
    private static JsonDeserializer<Boolean> booleanDeserializer = new JsonDeserializer<Boolean>() {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Assumes a primitive element. Only a real boolean or the exact string "YES" can give
            // true, so "yes", "1" or the number 1 all read as false.
            JsonPrimitive value = (JsonPrimitive) json;
            if (value.isBoolean()) {
                return value.getAsBoolean();
            }
            if (value.isString() && value.getAsString().equals("YES")) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
    };
    private static ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // A field marked JSONIgnore is skipped when writing and when reading.
            return f.getAnnotation(JSONIgnore.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No type is excluded as a whole; skipping happens only per annotated field.
            return false;
        }
    };

    public static Gson getGson() {
        return createGsonBuilder().create();
    }

    public static JsonObject parseJsonObject(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    public static <T> T fromJson(String load, Class<T> clazz) {
        return getGson().fromJson(load, clazz);
    }

    public static String getString(JsonObject object, String key) {
        JsonElement data = object.get(key);
        // A missing key or JSON null gives null instead of an exception.
        return (data != null && !data.isJsonNull()) ? data.getAsString() : null;
    }

    public static String toJson(Object model) {
        return getGson().toJson(model);
    }

    public static void registerAdapter(Class cls, Object adapter) {
        cache.put(cls, adapter);
    }

    public static int getInt(JsonObject object, String key) {
        JsonElement data = object.get(key);
        // A missing key or JSON null gives 0, which callers cannot tell apart from a stored 0.
        return (data != null && !data.isJsonNull()) ? data.getAsInt() : 0;
    }

    public static GsonBuilder createGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        builder.setExclusionStrategies(exclusionStrategy);
        builder.registerTypeAdapterFactory(new EmptyCheckTypeAdapterFactory());
        // Both the boxed and the primitive forms are registered, so Double and double fields are
        // written the same way; booleans are handled the same way when read.
        builder.registerTypeAdapter(Double.class, doubleSerializer);
        builder.registerTypeAdapter(double.class, doubleSerializer);
        builder.registerTypeAdapter(boolean.class, booleanDeserializer);
        builder.registerTypeAdapter(Boolean.class, booleanDeserializer);
        // Cached adapters are registered after the built-in ones, on every new builder.
        if (!cache.isEmpty()) {
            Set<Map.Entry<Class, Object>> entities = cache.entrySet();
            for (Map.Entry<Class, Object> entity : entities) {
                builder.registerTypeAdapter(entity.getKey(), entity.getValue());
            }
        }
        return builder;
    }


    public static <T> List<T> fromJsonList(String load, Class<T> c) {
        Gson gson = getGson();
        List<T> list = new ArrayList<>();
        // The text must be a JSON array. Each element is converted on its own with one shared
        // Gson, so an empty array gives an empty list.
        for (JsonElement element : new JsonParser().parse(load).getAsJsonArray()) {
            list.add(gson.fromJson(element, c));
        }
        return list;
    }

    public static long getLong(JsonObject object, String key) {
        JsonElement data = object.get(key);
        // A missing key or JSON null gives 0L.
        return (data != null && !data.isJsonNull()) ? data.getAsLong() : 0;
    }

}
