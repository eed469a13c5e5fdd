// Stands in for the coredata library's Property (not served by any registry): one column of a
// DAO's table, as its getTableProperties lists it.
package com.coredata.db;

public class Property {
    public final String name;
    public final Class<?> type;
    public final boolean primaryKey;

    public Property(String name, Class<?> type, boolean primaryKey) {
        this.name = name;
        this.type = type;
        this.primaryKey = primaryKey;
    }
}
