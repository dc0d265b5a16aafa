package com.velredor.android.baapi.util;

import android.util.Log;

/** Debug and warning log lines of the protocol layer. */
public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        // Warning level: still shown when debug lines are filtered out.
        Log.w(tag, msg);
    }
}
