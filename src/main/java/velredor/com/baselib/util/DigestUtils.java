package velredor.com.baselib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and encodings: preference keys are stored as their MD5 hex digest.
 */
public final class DigestUtils {

    private DigestUtils() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text; null counts as "".
     */
    public static String encrypt(String text) {
        return hexDigest("MD5", text);
    }

    /**
     * Lower-case hex digest (MD5, SHA-256, ...) of the UTF-8 bytes of text; null counts as "".
     */
    public static String hexDigest(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking each nibble stops negative bytes from sign-extending. Two digits per
                // byte keep the leading zeros, e.g. 0x0a gives "0a".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name ends up here as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String base64Encode(byte[] data) {
        // NO_WRAP gives one line with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
