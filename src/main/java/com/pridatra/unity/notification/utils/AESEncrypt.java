/*
 * Turns text into storable Base64 and back. encrypt puts the IV in front of the cipher text, and
 * decrypt reads it back from the first 16 bytes. This means only the key string must be shared,
 * and both sides derive the same AES key from it.
 */
package com.pridatra.unity.notification.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC of UTF-8 text to Base64 text: a random IV, then the cipher text. The key string, of
 * any length, is hashed with SHA-256 into a 256-bit AES key.
 */
public class AESEncrypt {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String value, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV on each call makes equal inputs encrypt to different outputs.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Worked size: 5 bytes of text pad to one 16-byte block, plus the 16-byte IV, giving
            // 32 bytes, or 44 Base64 characters.
            byte[] data = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, data, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures are rethrown unchecked, so callers see IllegalStateException
            // and not GeneralSecurityException.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String data, String key) {
        try {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is the first 16 decoded bytes; the cipher text is everything after them.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(bytes, 0, IV_LENGTH));
            byte[] decrypted = cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        // SHA-256 always yields 32 bytes, so every key string gives a 256-bit AES key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
