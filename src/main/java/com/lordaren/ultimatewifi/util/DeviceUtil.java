package com.lordaren.ultimatewifi.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id sent to the authorization backend: the system's Android id.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getDeviceId(Context context) {
        // This may be null. From Android 8 it differs per app signing key and per user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
