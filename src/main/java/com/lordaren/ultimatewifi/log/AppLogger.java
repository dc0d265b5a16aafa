package com.lordaren.ultimatewifi.log;

/**
 * Switch of the login module's debug log (LogUtil).
 */
public final class AppLogger {
    public static boolean enabled;

    private AppLogger() {
    }
}
