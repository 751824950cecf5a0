// Stand-in for SnappyDB (com.snappydb.internal.DBImpl): instead of LevelDB, one file per key under
// the directory dbPath, named by the hex of the key's UTF-8 bytes and holding the value written
// by Kryo, as SnappyDB serializes objects.
package com.snappydb.internal;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBImpl implements DB {

    private static final String SUFFIX = ".kv";

    private String dbPath;
    private boolean open;
    private final Kryo kryo;

    /**
     * Takes no lock on the directory, so a second instance on the same path opens fine, where
     * LevelDB's lock file makes SnappyDB fail.
     */
    public DBImpl(String dbPath) throws SnappydbException {
        this.dbPath = dbPath;
        File dir = new File(dbPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("Could not create database directory " + dbPath);
        }
        kryo = new Kryo();
        // Classes without a no-arg constructor are created without calling one.
        Kryo.DefaultInstantiatorStrategy instantiatorStrategy = new Kryo.DefaultInstantiatorStrategy();
        instantiatorStrategy.setFallbackInstantiatorStrategy(new StdInstantiatorStrategy());
        kryo.setInstantiatorStrategy(instantiatorStrategy);
        open = true;
    }

    @Override
    public synchronized void close() throws SnappydbException {
        open = false;
    }

    @Override
    public synchronized void destroy() throws SnappydbException {
        checkOpen();
        File dir = new File(dbPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
        open = false;
    }

    @Override
    public synchronized boolean isOpen() throws SnappydbException {
        return open;
    }

    @Override
    public synchronized void put(String key, Object value) throws SnappydbException {
        checkOpen();
        checkKey(key);
        if (value == null) {
            throw new SnappydbException("Value must not be null");
        }
        File file = fileFor(key);
        File temp = new File(file.getPath() + ".tmp");
        try (Output output = new Output(new FileOutputStream(temp))) {
            kryo.writeObject(output, value);
        } catch (IOException | KryoException e) {
            temp.delete();
            throw new SnappydbException("Could not write key " + key, e);
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new SnappydbException("Could not store key " + key);
        }
    }

    @Override
    public synchronized <T> T getObject(String key, Class<T> className) throws SnappydbException {
        checkOpen();
        checkKey(key);
        File file = fileFor(key);
        if (!file.isFile()) {
            throw new SnappydbException("Key not found: " + key);
        }
        try (Input input = new Input(new FileInputStream(file))) {
            return kryo.readObject(input, className);
        } catch (IOException | KryoException e) {
            throw new SnappydbException("Could not read key " + key, e);
        }
    }

    @Override
    public synchronized boolean exists(String key) throws SnappydbException {
        checkOpen();
        checkKey(key);
        return fileFor(key).isFile();
    }

    @Override
    public synchronized void del(String key) throws SnappydbException {
        checkOpen();
        checkKey(key);
        File file = fileFor(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Could not delete key " + key);
        }
    }

    @Override
    public synchronized String[] findKeys(String prefix) throws SnappydbException {
        List<String> keys = keysWithPrefix(prefix);
        return keys.toArray(new String[0]);
    }

    @Override
    public synchronized int countKeys(String prefix) throws SnappydbException {
        return keysWithPrefix(prefix).size();
    }

    private List<String> keysWithPrefix(String prefix) throws SnappydbException {
        checkOpen();
        checkKey(prefix);
        List<String> keys = new ArrayList<>();
        File[] files = new File(dbPath).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(SUFFIX)) {
                    String key = decode(name.substring(0, name.length() - SUFFIX.length()));
                    if (key.startsWith(prefix)) {
                        keys.add(key);
                    }
                }
            }
        }
        // Sorts in Java string order, which can differ from the bytewise key order LevelDB gives
        // SnappyDB, for example for characters outside the Basic Multilingual Plane.
        Collections.sort(keys);
        return keys;
    }

    private void checkOpen() throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is closed: " + dbPath);
        }
    }

    private static void checkKey(String key) throws SnappydbException {
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("Key must not be empty");
        }
    }

    private File fileFor(String key) {
        // A key over 126 UTF-8 bytes makes a file name longer than 255 characters, which common
        // Android file systems refuse, so put then fails; LevelDB has no such limit.
        return new File(dbPath, encode(key) + SUFFIX);
    }

    private static String encode(String key) {
        StringBuilder builder = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static String decode(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
