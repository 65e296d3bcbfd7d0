/*
 * Settles one device UUID per process in a shared static field. The first constructor call takes
 * it from the app's own preferences; failing that, from an encrypted file in external storage;
 * failing that, from a UUID derived from ANDROID_ID or a random UUID. Any of those later sources
 * is then written into preferences. getUuid returns null until an instance has been constructed.
 * The file names include AppCenter's app key, so loading this class also initialises AppCenter.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUUIDUtil {

    private static final String SAVE_XML_NAME = AppCenter.INSTANCE.appkey() + "DeviceId.xml";
    private static final String SAVE_DEVICE_ID = "device_id";
    /**
     * Written only inside the synchronized block of the constructor.
     */
    private static UUID uuid = null;
    private static final String KEY = "Xm0FPi7E";

    private static final String DEVICE_UUID_FILE_NAME = "." + AppCenter.INSTANCE.appkey() + "dev_id.txt";

    /**
     * The outer null check skips locking once the value is set, and the inner check stops a second
     * thread from deriving the ID again.
     */
    public DeviceUUIDUtil(Context context) {
        if (uuid == null) {
            synchronized (DeviceUUIDUtil.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(SAVE_XML_NAME, Context.MODE_PRIVATE);
                    final String id = prefs.getString(SAVE_DEVICE_ID, null);
                    if (id != null) {
                        // A malformed stored string makes UUID.fromString throw out of the
                        // constructor.
                        uuid = UUID.fromString(id);
                    } else {
                        // The file is read and decrypted once for this check and again for the
                        // value.
                        if (getDeviceUuidFromSD() != null) {
                            uuid = UUID.fromString(getDeviceUuidFromSD());
                        } else {
                            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            // A name-based UUID gives the same UUID for the same ANDROID_ID. A
                            // null ID or the one excluded value takes the random branch instead.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                try {
                                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                                    try {
                                        // The value passed on is DES-encrypted Base64 text;
                                        // encryption errors are printed and ignored.
                                        saveDeviceIdToSD(EncryptUtil.encryptDES(uuid.toString(), KEY));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                uuid = UUID.randomUUID();
                                try {
                                    saveDeviceIdToSD(EncryptUtil.encryptDES(uuid.toString(), KEY));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // commit() writes synchronously, so the value is stored before the
                        // constructor returns.
                        prefs.edit().putString(SAVE_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    /**
     * Reads the file in 100-character chunks, decrypts it with KEY and round-trips it through
     * UUID.fromString. A missing directory or file, or any exception along the way, yields null.
     */
    private static String getDeviceUuidFromSD() {
        String uuid = null;
        try {
            FileReader fileReader;
            String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File sdcardDir = new File(sdCardPath);
            File uuidFile = new File(sdcardDir, DEVICE_UUID_FILE_NAME);
            if (!sdcardDir.exists() || !uuidFile.exists()) return null;
            fileReader = new FileReader(uuidFile);
            StringBuffer buf = new StringBuffer();
            int str;
            char[] stbuf = new char[100];
            while ((str = fileReader.read(stbuf)) > 0) {
                buf.append(stbuf, 0, str);
            }
            fileReader.close();
            uuid = EncryptUtil.decryptDES(buf.toString(), KEY);
            uuid = UUID.fromString(uuid).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return uuid;
    }

    private static void saveDeviceIdToSD(String uuid) {
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File uuidFile = new File(sdCardPath, DEVICE_UUID_FILE_NAME);
    }

    public static UUID getUuid() {
        return uuid;
    }
}
