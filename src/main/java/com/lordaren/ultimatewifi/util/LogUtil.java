package com.lordaren.ultimatewifi.util;

import android.util.Log;

import com.lordaren.ultimatewifi.log.AppLogger;

/**
 * Debug log of the login module, written only while AppLogger is enabled.
 */
public final class LogUtil {
    private LogUtil() {
    }

    /**
     * The flag is read on every call, so turning it on later takes effect at once. Callers still
     * build msg either way.
     */
    public static void log(String tag, String msg) {
        if (AppLogger.enabled) {
            Log.d(tag, msg);
        }
    }
}
