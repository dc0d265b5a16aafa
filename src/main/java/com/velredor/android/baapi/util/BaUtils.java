/*
 * Makes the random ids and nonces sent to the host and returns fixed protocol values such as the
 * talk audio rate.
 */
package com.velredor.android.baapi.util;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

/** Ids and small helpers of the host protocol. */
public class BaUtils {
    private static final String NONCE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    public static final int SAMPLE_RATE = 16000;

    /** 20 upper-case hex digits, the length of the protocol's ids. */
    public static String generateUuid() {
        // A random UUID gives 32 hex digits once its four hyphens go; the first 20 are kept and
        // upper-cased with Locale.US so the result does not depend on the device locale.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase(Locale.US);
    }

    public static String createSendId() {
        return generateUuid();
    }

    public static String createNonceStr() {
        StringBuilder sb = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            // Each of the 32 characters is drawn from the 62 letters and digits by the shared
            // SecureRandom.
            sb.append(NONCE_CHARS.charAt(RANDOM.nextInt(NONCE_CHARS.length())));
        }
        return sb.toString();
    }

    /** Talk audio sample rate for a device. */
    public static int getSampleRate(String deviceId) {
        return SAMPLE_RATE;
    }

    public static int parseDeviceId(String deviceId) {
        return getSampleRate(deviceId);
    }

    public static String albumMidToPic(String albumMid) {
        return "https://y.gtimg.cn/music/photo_new/T002R300x300M000" + albumMid + ".jpg";
    }
}
