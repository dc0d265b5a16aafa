package com.lordaren.ultimatewifi.util;

import java.security.MessageDigest;

/**
 * Request signature of the authorization backend: the lower-case hex MD5 of the text.
 */
public final class SignUtil {
    private SignUtil() {
    }

    public static String sign(String text, String charset) {
        try {
            // An unknown charset name comes out as IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask keeps bytes positive and %02x pads them, so the result is always 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
