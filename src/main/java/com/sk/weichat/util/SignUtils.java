/*
 * Hashes text with MD5 into 32 lower-case hex digits, taken from the UTF-8 bytes.
 */
package com.sk.weichat.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hex digests (32 lower-case hex digits of the UTF-8 bytes) for request signatures and
 * password hashes. The callers build the signature texts themselves, e.g. the pay signature
 * sign(sign(time + amount) + userId + accessToken + sign(password)).
 */
public class SignUtils {

    public static String sign(String text) {
        // Null text gives null back instead of a hash.
        if (text == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte becomes two hex digits, high nibble first; the masks handle negative
                // bytes, so byte -1 becomes "ff".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
