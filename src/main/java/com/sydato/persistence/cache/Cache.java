/*
 * Generic key-value cache over one SnappyDB handle kept in a static field and shared by every
 * Cache instance, with each access serialized on Cache.class. Each cache has a namespace, dbName,
 * that is both the database name and the prefix of its entry keys "dbName:generatedKey", so
 * findKeys and countKeys on dbName list its entries. One metadata object under a fixed key holds
 * the schema version and the last update-check time. open() runs the version migration on its
 * first call, then rebuilds the shared handle when it is missing, closed or opened for another
 * dbName, so caches used in turn reopen the handle for each other. Subclasses supply the key,
 * latest version, migration steps and clear-on-upgrade policy.
 */
package com.sydato.persistence.cache;

import android.content.Context;
import android.util.Log;

import com.sydato.util.FileUtil;
import com.snappydb.DB;
import com.snappydb.SnappyDB;
import com.snappydb.SnappydbException;
import com.snappydb.internal.DBImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

abstract public class Cache<T> {

  private static final String TAG = "Cache: ";
  /**
   * Static and volatile because every cache instance reads and replaces this one handle.
   */
  protected static volatile DB db;
  private static final String METADATA_KEY = "__METADATA__";
  private static final String CACHE_DIRECTORY = "cache";
  protected static final String DB_VERSION_KEY = "db_version";
  protected static final int INITIAL_VERSION = 0;
  protected static final String LAST_UPDATE_CHECK_KEY = "last_update_check_ms";

  protected Context context;
  protected String dbName;
  private boolean migrated;

  /**
   * The application context is kept so the cache does not hold an activity; migrate() runs on the
   * first open(), once the subclass fields that choose the cache location are set.
   */
  public Cache(Context context, String dbName) {
    this.dbName = dbName;

    this.context = (context == null) ? null : context.getApplicationContext();
  }

  abstract protected int getLatestDbVersion();
  abstract protected String generateKey(T object);
  abstract protected void migrate(int from, int to);
  abstract protected boolean shouldClearOnUpgrade();

  protected String getCacheLocationPath(Context context) {
    return FileUtil.getAppDataPath(context, CACHE_DIRECTORY);
  }

  /**
   * Index positions are those in the array findKeys returns for this namespace, and an index at or
   * past its length gives null.
   */
  private String getKeyAtIndex(int index) {
    synchronized(Cache.class) {
      if (!open()) {
        return null;
      }
      try {
        String[] keys = db.findKeys(dbName);
        if (index >= keys.length) {
          return null;
        }
        return keys[index];

      } catch(SnappydbException e) { }

      return null;
    }
  }

  public long getLastTimeChecked() {
    Object metadataObject = readMetadata(LAST_UPDATE_CHECK_KEY);
    // 0 means no check was recorded or the stored value is not a Long; updateLastTimeChecked
    // stores a boxed Long from currentTimeMillis.
    if (metadataObject != null && metadataObject instanceof Long) {
      return (Long) metadataObject;
    } else {
      return 0;
    }
  }

  public void updateLastTimeChecked() {
    writeMetadata(LAST_UPDATE_CHECK_KEY, System.currentTimeMillis());
  }

  // Access the private dbPath field on DBImpl using reflection.
  private boolean isDifferentDb() {
    // Reads DBImpl's private dbPath by reflection, so a missing field quietly yields false and the
    // current handle is kept.
    try {
      Field dbPathField = DBImpl.class.getDeclaredField("dbPath");
      dbPathField.setAccessible(true);
      String dbPath = (String) dbPathField.get(db);
      // Example: a handle opened for "notes:abc" has a path that does not end with "fav:5", so the
      // cache for "fav:5" reopens the database.
      if (dbPath != null && dbName != null && !dbPath.endsWith(dbName)) {
        return true;
      }
    } catch (NoSuchFieldException | IllegalAccessException e) {
      // ignore
    }
    return false;
  }

  final private void migrate() {

    // readMetadata and writeMetadata call open(), which does not re-enter this method because the
    // migrated flag is set before the call.
    Integer version;
    Object foundValue = readMetadata(DB_VERSION_KEY);
    if (foundValue != null) {
      version = (Integer) foundValue;
    }
    else {
      // A database with no stored version counts as version 0, and that value is written at once.
      version = INITIAL_VERSION;
      writeMetadata(DB_VERSION_KEY, version);
    }

    // See if we need to deleteAll the cache and start over
    if ( version < getLatestDbVersion() ) {
      if ( shouldClearOnUpgrade() ) {
        // The new version is written before deleteAll(true), which keeps the metadata, so the
        // cleared cache already holds the latest version.
        writeMetadata(DB_VERSION_KEY, getLatestDbVersion());
        deleteAll(true);
      } else {
        // Otherwise fall through with migrations
        for ( int i = version; i < getLatestDbVersion(); ++i ) {
          // Example: stored 1 and latest 3 run migrate(1,2), store 2, run migrate(2,3), store 3;
          // saving after each step lets a later open resume from the last finished step.
          migrate(i, i + 1);
          writeMetadata(DB_VERSION_KEY, i + 1);
        }
      }
    } else if ( version > getLatestDbVersion() ) {
      // The cached version was higher, we should deleteAll the cache
      deleteAll(true);
      writeMetadata(DB_VERSION_KEY, getLatestDbVersion());
    }
  }

  /**
   * Finds the key by position through getKeyAtIndex and then reads it; any read or cast failure
   * gives null.
   */
  public T read(int index, Class clazz) {
    synchronized(Cache.class) {
      if (!open() || clazz == null) {
        return null;
      }
      try {
        return (T) db.getObject(getKeyAtIndex(index), clazz);
      } catch (SnappydbException | ClassCastException e) { }

      return null;
    }
  }

  public T read(String key, Class clazz) {
    synchronized(Cache.class) {
      if (!open() || clazz == null) {
        return null;
      }
      try {
        // Only the exact key counts; countKeys would also match the longer keys it prefixes.
        if ( !db.exists(key) ) {
          return null;
        }
        return (T) db.getObject(key, clazz);
      } catch (SnappydbException | ClassCastException e) { }

      return null;
    }
  }

  public List<T> readAll(Class clazz) {
    return readAll(clazz, dbName);
  }

  /**
   * The prefix is matched inside this cache's own database, because open() always selects this
   * cache's dbName.
   */
  public List<T> readAll(Class clazz, String dbName) {
    synchronized(Cache.class) {
      List<T> toReturn = new ArrayList<>();
      if (!open() || clazz == null || dbName == null) {
        return toReturn;
      }

      try {
        String[] keys = db.findKeys(dbName);
        for (String key : keys) {
          // Each key goes through read()
          T object = read(key, clazz);
          // A key whose read fails still adds a null element, so the list size equals the number
          // of keys found.
          toReturn.add(object);
        }
      } catch (SnappydbException | ClassCastException e) { }

      return toReturn;
    }
  }

  /**
   * Null comes back when the metadata object or its entry is missing, or when reading fails.
   */
  public Object readMetadata(String key) {
    synchronized(Cache.class) {
      if ( !open() || key == null ) {
        return null;
      }

      try {
        // Search for metadata
        int count = db.countKeys(METADATA_KEY);
        if ( count == 0 ) {
          return null;
        }

        CacheMetadata metaObject = db.getObject(METADATA_KEY, CacheMetadata.class);
        if ( metaObject == null ) {
          return null;
        }

        return metaObject.get(key);
      } catch ( SnappydbException | ClassCastException e ) {
        return null;
      }
    }
  }

  public boolean writeMetadata(String key, Object value) {
    synchronized(Cache.class) {
      if ( !open() || key == null || value == null ) {
        return false;
      }

      try {
        // See if we have a metadata object
        int count = db.countKeys(METADATA_KEY);
        CacheMetadata cacheMetadata;
        // Read-modify-write of the whole metadata object under the class lock, so two writes
        // cannot overwrite each other's entries.
        if ( count == 0 ) {
          cacheMetadata = new CacheMetadata();
          db.put(METADATA_KEY, cacheMetadata);
        } else {
          cacheMetadata = db.getObject(METADATA_KEY, CacheMetadata.class);
        }

        cacheMetadata.add(key, value);
        db.put(METADATA_KEY, cacheMetadata);

        return true;
      } catch ( SnappydbException e ) {
        return false;
      }
    }
  }

  public boolean write(T data) {
    synchronized(Cache.class) {
      if (!open() || data == null) {
        return false;
      }
      // A list is not stored as one value: each element is written under its own generated key.
      if (data instanceof List) {
        return writeList((List) data);
      }
      try {
        // Example: dbName "notes:abc" and a generated key "7" give "notes:abc:7", the same format
        // delete(T) builds.
        String dbKey = String.format("%s:%s", dbName, generateKey(data));
        db.put(dbKey, data);
        return true;
      } catch (SnappydbException e) { }

      return false;
    }
  }

  private boolean writeList(List<T> data) {
    synchronized(Cache.class) {
      if (!open() || data == null) {
        return false;
      }
      boolean success = true;
      // Stops at the first failed element; elements written before it stay stored, and an empty
      // list returns true.
      for (T t : data) {
        success = write(t);
        if (!success) {
          break;
        }
      }

      return success;
    }
  }

  public boolean delete(T data) {
    synchronized(Cache.class) {
      if (data == null) {
        return false;
      }

      // Finds the entry only if generateKey returns the same value it returned when the object was
      // written.
      String dbKey = String.format("%s:%s", dbName, generateKey(data));
      return delete(dbKey);
    }
  }

  public boolean delete(int key) {
    // An index past the end gives a null key, which delete(String) turns into false.
    return delete(getKeyAtIndex(key));
  }

  public boolean delete(String key) {
    synchronized(Cache.class) {
      if (!open() || key == null) {
        return false;
      }
      try {
        // Only the exact key is deleted, never the longer keys it prefixes
        if (db.exists(key)) {
          db.del(key);
          return true;
        } else {
          Log.d(TAG, String.format("delete() key %s not found", key));
        }
      } catch (SnappydbException e) { }
      return false;
    }
  }

  public boolean open() {
    synchronized(Cache.class) {
      if (!migrated) {
        migrated = true;
        migrate();
      }
      try {
        // Reopening closes the current handle first, so it also closes the handle any other cache
        // instance was using.
        if (db == null || isDifferentDb() || !db.isOpen()) {
          close();
          if (context != null && dbName != null) {
            SnappyDB.Builder dbBuilder = new SnappyDB.Builder(context);
            String cacheLocationPath = getCacheLocationPath(context);

            dbBuilder.directory(cacheLocationPath);
            dbBuilder.name(dbName);
            db = dbBuilder.build();
          }
          return (db != null);
        }
      } catch (SnappydbException e) {
        return false;
      }
      // Reached when the existing handle is open and already points at this cache's database.
      return true;
    }
  }

  public boolean close() {
    synchronized(Cache.class) {
      try {
        // Closes the shared handle, which affects every cache instance, and counts an already
        // closed or missing handle as success.
        if (db != null && db.isOpen()) {
          db.close();
        }
      } catch (SnappydbException e) {
        return false;
      }
      return true;
    }
  }

  public boolean deleteAll(boolean preserveMetadata) {
    if ( !preserveMetadata ) {
      // Without preservation the database, metadata included, is destroyed and reopened empty, so
      // the next migration sees no version and writes 0.
      return destroy() && open();
    }

    synchronized(Cache.class) {
      try {
        CacheMetadata metadata = null;

        // The metadata is copied out before destroy() and written back once open() has given a
        // usable handle again.
        if ( open() && db.exists(METADATA_KEY) ) {
          metadata = db.getObject(METADATA_KEY, CacheMetadata.class);
        }

        boolean result = destroy();
        if ( !result ) {
          return false;
        }

        if ( metadata != null && open() ) {
          db.put(METADATA_KEY, metadata);
        }

        // Open it again
        return open();
      }  catch (SnappydbException exception) {
        return false;
      }
    }
  }

  public boolean deleteAll() {
    return deleteAll(false);
  }

  public boolean destroy() {
    synchronized(Cache.class) {
      if (!open()) {
        return false;
      }
      try {
        db.destroy();
        return true;
      } catch (SnappydbException e) {
        return false;
      }
    }
  }

  /**
   * Returns -1 when the database cannot be opened or counted, so it cannot be confused with 0 for
   * an empty namespace.
   */
  public int count() {
    synchronized(Cache.class) {
      if (!open()) {
        return -1;
      }

      try {
        return db.countKeys(dbName);
      } catch (SnappydbException e) {
        return -1;
      }
    }
  }
}
