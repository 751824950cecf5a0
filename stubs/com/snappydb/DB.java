// Stand-in for SnappyDB (com.snappydb.DB): the key-value store interface the app's caches call.
package com.snappydb;

public interface DB {

    void close() throws SnappydbException;

    void destroy() throws SnappydbException;

    boolean isOpen() throws SnappydbException;

    void put(String key, Object value) throws SnappydbException;

    <T> T getObject(String key, Class<T> className) throws SnappydbException;

    boolean exists(String key) throws SnappydbException;

    void del(String key) throws SnappydbException;

    /** Keys starting with prefix, in ascending order. */
    String[] findKeys(String prefix) throws SnappydbException;

    int countKeys(String prefix) throws SnappydbException;
}
