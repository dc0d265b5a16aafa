/*
 * Writes error-level log lines, sending a null message as the text "null".
 */
package velredor.com.baselib.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
