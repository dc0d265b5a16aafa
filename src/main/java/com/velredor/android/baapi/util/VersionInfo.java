package com.velredor.android.baapi.util;

/** Version of the host protocol that this client speaks, sent with SearchHost. */
public class VersionInfo {
    /**
     * Changing it changes what every SearchHost request reports to hosts.
     */
    public static final String VERSION = "1.0";

    public static String getVersion() {
        return VERSION;
    }
}
