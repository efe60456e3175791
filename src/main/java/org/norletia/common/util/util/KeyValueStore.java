/*
 * Persists small values as files. getInstance caches one store per name, each with its own
 * directory, and file maps each key to the MD5 of the key plus a suffix. Strings and Parcelables
 * use different suffixes, so one key can hold both at once, and remove deletes both. Writes go to
 * a temporary file that is then renamed, and the instance methods synchronize on the store, so
 * reads and writes on one store do not overlap within the process.
 */
package org.norletia.common.util.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A named store of string and Parcelable values, kept as one file per key under
 * cacheDir/kv/&lt;name&gt;, so values outlive the process. Names may hold '/' (nested folders).
 */
public final class KeyValueStore {

    private static final String DEFAULT_NAME = "default";
    /**
     * The suffixes keep a key's string file and Parcelable file apart; key "a" gives "<md5 of
     * a>.s" and "<md5 of a>.p".
     */
    private static final String STRING_SUFFIX = ".s";
    private static final String PARCEL_SUFFIX = ".p";
    /**
     * Guarded by the class lock of the synchronized getInstance. Because one name always returns
     * the same instance, that instance's lock covers all access to its directory.
     */
    private static final Map<String, KeyValueStore> INSTANCES = new HashMap<>();

    private final File dir;

    private KeyValueStore(File dir) {
        this.dir = dir;
    }

    public static KeyValueStore getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static synchronized KeyValueStore getInstance(String name) {
        KeyValueStore store = INSTANCES.get(name);
        if (store == null) {
            // The directory is not created here; write creates it on the first put.
            store = new KeyValueStore(new File(new File(Utils.getApp().getCacheDir(), "kv"), name));
            INSTANCES.put(name, store);
        }
        return store;
    }

    public static KeyValueStore of(String name) {
        return getInstance(name);
    }

    public String get(String key) {
        return getString(key);
    }

    public synchronized String getString(String key) {
        byte[] bytes = read(file(key, STRING_SUFFIX));
        // Null when the key has no string file or the read fails.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public synchronized void put(String key, String value) {
        // A null value throws NullPointerException at getBytes.
        write(file(key, STRING_SUFFIX), value.getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the file's absolute path, read back with getString. */
    public void put(String key, File value) {
        put(key, value.getAbsolutePath());
    }

    public synchronized void put(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            // The Parcel is recycled in finally, even when writeToParcel throws.
            value.writeToParcel(parcel, 0);
            write(file(key, PARCEL_SUFFIX), parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public synchronized <T> T getParcelable(String key, Parcelable.Creator<T> creator) {
        byte[] bytes = read(file(key, PARCEL_SUFFIX));
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it is reset before
            // the creator reads.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public synchronized void remove(String key) {
        file(key, STRING_SUFFIX).delete();
        file(key, PARCEL_SUFFIX).delete();
    }

    /** Removes every value of this store; stores in nested folders stay. */
    public synchronized void clear() {
        // Only plain files are deleted, leftover ".tmp" files included; subfolders that hold other
        // named stores are left alone.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    private File file(String key, String suffix) {
        // Hashing turns any key, even one containing '/' or spaces, into a single valid file name.
        return new File(dir, HashUtils.hash(key) + suffix);
    }

    private static byte[] read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(File file, byte[] bytes) {
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // The bytes go to "<name>.tmp" first, so a failed write leaves the previous value in
        // place.
        File tmp = new File(parent, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        tmp.renameTo(file);
    }
}
