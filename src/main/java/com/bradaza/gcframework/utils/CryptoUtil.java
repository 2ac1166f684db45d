/*
 * Encrypts and decrypts protocol text: encrypt returns Base64 bytes of the cipher, and decrypt
 * takes that Base64 as a String and returns the plain text. The key's UTF-8 bytes are used
 * directly as the AES key, so their length must be 16, 24 or 32; any other length fails in init.
 */
package com.bradaza.gcframework.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The platform protocol's encryption: AES (ECB, PKCS5 padding) with a 16-byte text key, the
 * cipher bytes carried as Base64 text so they can be sent, stored and turned into a String.
 */
public class CryptoUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** The Base64 text of the cipher, as bytes. */
    public static byte[] encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Encryption failures, such as a wrong key length, surface as an unchecked exception
            // rather than a null.
            throw new IllegalStateException(e);
        }
    }

    /** The text that encrypt gave these Base64 bytes for; null when they are not such a cipher. */
    public static String decrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // trim() drops surrounding whitespace such as a trailing newline, which the basic
            // Base64 decoder would reject.
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
