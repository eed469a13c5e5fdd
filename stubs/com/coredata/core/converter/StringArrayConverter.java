// Stands in for the coredata library's StringArrayConverter (not served by any registry): stores a
// String[] column as a JSON array.
package com.coredata.core.converter;

import com.google.gson.Gson;

public class StringArrayConverter {
    private static final Gson GSON = new Gson();

    public String toDatabaseValue(String[] value) {
        return value == null ? null : GSON.toJson(value);
    }

    public String[] fromDatabaseValue(String value) {
        return value == null ? null : GSON.fromJson(value, String[].class);
    }
}
