// Stands in for the coredata library's SerializableListConverter (not served by any registry):
// stores a List of Serializable items as the Java serialization of an ArrayList, in Base64 text.
package com.coredata.core.converter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SerializableListConverter<T extends Serializable> {

    public String toDatabaseValue(List<T> value) {
        return value == null ? null : SerializableConverter.encode(new ArrayList<T>(value));
    }

    @SuppressWarnings("unchecked")
    public List<T> fromDatabaseValue(String value) {
        return value == null ? null : (List<T>) SerializableConverter.decode(value);
    }
}
