package com.sydato.persistence.cache;

import java.util.HashMap;

/**
 * The named values a Cache keeps beside its objects (database version, last check time, ...).
 * Stored as one object, so it keeps a no-arg constructor for the store's serializer.
 */
public class CacheMetadata {

    private HashMap<String, Object> values = new HashMap<>();

    public CacheMetadata() {
    }

    public void add(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
