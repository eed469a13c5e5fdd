package com.cybezo.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;

/**
 * Reads an empty value that stands for "nothing" as null: an empty string where a non-string
 * value is expected, and an empty array where neither an array nor a collection is expected.
 * Everything else goes to the adapter Gson would use anyway.
 */
public class EmptyCheckTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final Class<? super T> raw = type.getRawType();
        if (raw == Object.class || CharSequence.class.isAssignableFrom(raw)
                || JsonElement.class.isAssignableFrom(raw)) {
            return null;
        }
        final boolean takesArray = raw.isArray() || Collection.class.isAssignableFrom(raw);
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonToken token = in.peek();
                if (token == JsonToken.STRING) {
                    String value = in.nextString();
                    return value.isEmpty() ? null : delegate.fromJsonTree(new JsonPrimitive(value));
                }
                if (token == JsonToken.BEGIN_ARRAY && !takesArray) {
                    JsonArray array = gson.getAdapter(JsonArray.class).read(in);
                    return array.size() == 0 ? null : delegate.fromJsonTree(array);
                }
                return delegate.read(in);
            }
        };
    }
}
