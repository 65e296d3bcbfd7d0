package com.synero.module.framework.network;

import android.text.TextUtils;
import android.util.Base64;

import com.synero.module.framework.utils.AppCenter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Decoder of the response bodies of the "AuthCode" requests.
 * <p>
 * When config.json names a key under "AuthcodeKey", bodies are in the classic authcode form: four
 * random key characters, then Base64 (padding stripped) of an RC4-style stream cipher whose key is
 * built from MD5 digests of the shared key. The plain text carries a ten-digit expiry time
 * (0 = never) and a 16-character check digest in front of it. Without a key, the body is plain
 * Base64 of the UTF-8 text. A body that already is JSON is passed on as it is.
 */
public class Authcode {

    private static final int CKEY_LENGTH = 4;

    /**
     * Returns the decoded text. Throws IllegalArgumentException when the body cannot be decoded
     * or fails its check.
     */
    public static String Decode(String body) {
        if (body == null) {
            throw new IllegalArgumentException("empty response body");
        }
        String text = body.trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            return text;
        }
        String key = configuredKey();
        if (TextUtils.isEmpty(key)) {
            return new String(base64(text), StandardCharsets.UTF_8);
        }
        return decode(text, key);
    }

    private static String configuredKey() {
        Object key = AppCenter.INSTANCE.appConfigMap().get("AuthcodeKey");
        return key == null ? "" : key.toString();
    }

    private static String decode(String text, String key) {
        if (text.length() < CKEY_LENGTH) {
            throw new IllegalArgumentException("authcode body too short");
        }
        String keyMd5 = md5Hex(key.getBytes(StandardCharsets.UTF_8));
        String keya = md5Hex(ascii(keyMd5.substring(0, 16)));
        String keyb = md5Hex(ascii(keyMd5.substring(16, 32)));
        String keyc = text.substring(0, CKEY_LENGTH);
        byte[] cryptKey = ascii(keya + md5Hex(ascii(keya + keyc)));

        byte[] data = base64(text.substring(CKEY_LENGTH));

        int[] box = new int[256];
        int[] rndKey = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
            rndKey[i] = cryptKey[i % cryptKey.length] & 0xff;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + rndKey[i]) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] result = new byte[data.length];
        for (int i = 0, a = 0, j = 0; i < data.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            result[i] = (byte) ((data[i] & 0xff) ^ box[(box[a] + box[j]) % 256]);
        }

        if (result.length < 26) {
            throw new IllegalArgumentException("authcode body too short");
        }
        long expiry;
        try {
            expiry = Long.parseLong(new String(result, 0, 10, StandardCharsets.ISO_8859_1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("authcode key does not match");
        }
        if (expiry != 0 && expiry - System.currentTimeMillis() / 1000 <= 0) {
            throw new IllegalArgumentException("authcode body has expired");
        }
        byte[] plain = Arrays.copyOfRange(result, 26, result.length);
        byte[] checked = concat(plain, ascii(keyb));
        String expected = md5Hex(checked).substring(0, 16);
        String actual = new String(result, 10, 16, StandardCharsets.ISO_8859_1);
        if (!expected.equals(actual)) {
            throw new IllegalArgumentException("authcode check failed");
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] base64(String text) {
        String s = text.replace("\r", "").replace("\n", "").trim();
        int pad = (4 - s.length() % 4) % 4;
        StringBuilder sb = new StringBuilder(s);
        for (int i = 0; i < pad; i++) {
            sb.append('=');
        }
        return Base64.decode(sb.toString(), Base64.DEFAULT);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static String md5Hex(byte[] bytes) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(32);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }
}
