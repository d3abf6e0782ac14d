package com.fenneLin.http;

import java.security.MessageDigest;

/** MD5 of a string as 32 lowercase hex digits: the signature the server checks. */
public final class HttpSigner {
    public static String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signature of a possibly missing text; null for null. */
    public static String digest(String text) {
        return text == null ? null : sign(text);
    }
}
