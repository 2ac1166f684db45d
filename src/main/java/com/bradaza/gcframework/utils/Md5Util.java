/*
 * Hashes text to the usual 32-character lowercase hex MD5; encode gives the same result as md5.
 */
package com.bradaza.gcframework.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lowercase hex MD5 of a UTF-8 text.
 */
public class Md5Util {

    public static String md5(String text) {
        try {
            // Because of String.valueOf, a null argument is hashed as the four letters "null"
            // instead of throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF turns the signed byte into 0 to 255 so negative bytes print as two
                // digits, e.g. -1 gives "ff".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String text) {
        return md5(text);
    }
}
