/*
 * Stores Java-serialised objects on disk, one file per key under the app's files folder in
 * "object_cache", each file named by the MD5 hex of its key. One lazily created instance serves
 * the whole process, and every public method is synchronized on it, so reads, writes and removals
 * never interleave. put writes into a ".tmp" sibling and then renames it over the key's file, so
 * an IOException while writing leaves the earlier value in place. getObject returns null for a
 * missing key and for a file it cannot read.
 */
package com.synero.module.framework.utils.cache;

import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Disk store of objects by key, for values web pages ask the app to keep. Each value is written
 * with Java serialisation into its own file under the app's files folder, so it survives restarts
 * and cache clean-ups. Values must be Serializable.
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    private static final String DIR_NAME = "object_cache";
    /**
     * Volatile so that a thread which sees a non-null instance also sees its constructor's work,
     * which the double-checked lock in instance() relies on.
     */
    private static volatile CacheManager sInstance;

    private final File mDir;

    private CacheManager(Context context) {
        mDir = new File(context.getFilesDir(), DIR_NAME);
        // The result of mkdirs is ignored here; put creates the folder again if it is missing at
        // write time.
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    public static CacheManager instance() {
        if (sInstance == null) {
            synchronized (CacheManager.class) {
                // Checked a second time inside the lock so that two threads that both passed the
                // first check build only one instance.
                if (sInstance == null) {
                    sInstance = new CacheManager(PalauApplication.getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the stored value, or null when there is none or it cannot be read.
     */
    public synchronized Object getObject(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fin = null;
        try {
            // fin is kept in its own variable because the ObjectInputStream constructor can fail
            // on a bad header; fin must still be closed then, even though in is null.
            fin = new FileInputStream(file);
            in = new ObjectInputStream(fin);
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtils.w(TAG, "getObject " + key + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
            close(fin);
        }
    }

    /**
     * Stores the value under the key; a null value removes the key.
     */
    public synchronized void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        if (!(value instanceof Serializable)) {
            // Thrown before any file is opened, so a rejected value leaves the stored one
            // untouched, and the exception reaches the caller.
            throw new IllegalArgumentException("CacheManager can only keep Serializable values");
        }
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        File file = fileFor(key);
        File tmp = new File(file.getPath() + ".tmp");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(tmp));
            out.writeObject(value);
            out.flush();
            // Closed before the rename so all bytes are written and the handle is released;
            // setting out to null stops the finally block from closing it twice.
            close(out);
            out = null;
            // If the rename fails, for example because the target already exists, the old file is
            // deleted and the rename is tried once more; that second result is not checked.
            if (!tmp.renameTo(file)) {
                file.delete();
                tmp.renameTo(file);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "put " + key + ": " + e.getMessage());
            tmp.delete();
        } finally {
            close(out);
        }
    }

    public synchronized void remove(String key) {
        File file = fileFor(key);
        if (file.exists()) {
            file.delete();
        }
    }

    private File fileFor(String key) {
        // String.valueOf turns a null key into "null", so a null key and the key "null" share one
        // file.
        return new File(mDir, hash(String.valueOf(key)));
    }

    private static String hash(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff prints a negative byte such as -1 as "ff" instead of a
                // sign-extended value, so each of the 16 digest bytes gives exactly 2 hex digits,
                // 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the key's decimal hashCode, which can be negative (for example
            // "-12345"), and two different keys can share it.
            return String.valueOf(key.hashCode());
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
