/*
 * DES in CBC mode with PKCS5 padding over UTF-8 text, with the ciphertext carried as Base64 via
 * DevBase64Util. The key string's bytes serve as both key and IV, so encryptDES and decryptDES
 * must receive the same key to round-trip.
 */
package com.synero.module.framework.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密相关工具类
 *
 */
public class EncryptUtil {

    /**
     * DES加密
     *
     * @param encryptString：要加密的字符串
     * @param encryptKey：密钥
     * @return
     * @throws Exception
     */
    public static String encryptDES(String encryptString, String encryptKey) throws Exception {
        // CBC needs an 8-byte IV, so the key must encode to exactly 8 bytes in the platform
        // charset, or init throws.
        IvParameterSpec zeroIv = new IvParameterSpec(encryptKey.getBytes());
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec keySpec = new DESKeySpec(encryptKey.getBytes("UTF-8"));
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        SecretKey key = factory.generateSecret(keySpec);
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        byte[] encryptedData = cipher.doFinal(encryptString.getBytes("UTF-8"));
        // The ciphertext length is a multiple of 8 bytes, so the Base64 text is padded
        // accordingly.
        String finalStr = new String(DevBase64Util.encode(encryptedData));
        return finalStr;
    }

    /**
     * DES解密
     *
     * @param decodeString：要解密的字符串
     * @param decodeKey：密钥
     * @return
     * @throws Exception
     */
    public static String decryptDES(String decodeString, String decodeKey) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(decodeKey.getBytes());
        // Builds the key directly from the raw bytes rather than through a key factory. The result
        // is decoded with the platform default charset.
        SecretKeySpec key = new SecretKeySpec(decodeKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
        // Malformed Base64 throws IllegalArgumentException, and a wrong key or bad padding makes
        // doFinal throw. Both propagate to the caller.
        byte[] decryptedData = cipher.doFinal(DevBase64Util.decode(decodeString.toCharArray()));
        return new String(decryptedData);
    }
}
