// Stands in for the coredata library's SerializableConverter (not served by any registry): stores
// a Serializable column as its Java serialization in Base64 text.
package com.coredata.core.converter;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableConverter<T extends Serializable> {

    public String toDatabaseValue(T value) {
        return value == null ? null : encode(value);
    }

    @SuppressWarnings("unchecked")
    public T fromDatabaseValue(String value) {
        return value == null ? null : (T) decode(value);
    }

    static String encode(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot serialize " + value.getClass().getName(), e);
        }
    }

    static Object decode(String value) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("cannot deserialize a stored value", e);
        }
    }
}
