package com.synero.module.framework.network;

import android.text.TextUtils;
import android.util.Base64;

import com.synero.module.framework.utils.AppCenter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES used for passwords sent to the server and for encrypted list data the server returns.
 * <p>
 * The key is config.json's "AESKey" (16, 24 or 32 characters); the IV is its "AESIv", or the first
 * 16 bytes of the key when no IV is configured. Mode AES/CBC/PKCS5Padding, text as UTF-8, cipher
 * text as Base64 without line breaks. Without a configured key there is nothing to encrypt with:
 * encrypt returns "" (so no clear password is sent in the encrypted field) and decrypt treats the
 * data as plain and returns it unchanged.
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String text) {
        byte[] key = key();
        if (key == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv(key)));
            byte[] out = cipher.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /**
     * Throws IllegalArgumentException when the data is not valid cipher text for the key.
     */
    public static String decrypt(String data) {
        byte[] key = key();
        if (key == null || data == null) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv(key)));
            byte[] out = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("AES decryption failed", e);
        }
    }

    private static byte[] key() {
        Object key = AppCenter.INSTANCE.appConfigMap().get("AESKey");
        if (key == null || TextUtils.isEmpty(key.toString())) {
            return null;
        }
        byte[] bytes = key.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length != 16 && bytes.length != 24 && bytes.length != 32) {
            throw new IllegalStateException("config.json AESKey must be 16, 24 or 32 bytes long");
        }
        return bytes;
    }

    private static byte[] iv(byte[] key) {
        Object iv = AppCenter.INSTANCE.appConfigMap().get("AESIv");
        if (iv != null && !TextUtils.isEmpty(iv.toString())) {
            byte[] bytes = iv.toString().getBytes(StandardCharsets.UTF_8);
            if (bytes.length != 16) {
                throw new IllegalStateException("config.json AESIv must be 16 bytes long");
            }
            return bytes;
        }
        return Arrays.copyOf(key, 16);
    }
}
