package com.alritra.framework.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * STAND-IN for the maker's StringUtils (com.alritra.framework.util), doing its real work. Called
 * members only.
 */
public class StringUtils {

    /** SHA-256 of the UTF-8 text, as 64 lowercase hex digits. */
    public static String sha256(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
