/*
 * Vibrates the device for the given number of milliseconds, fetching the system vibrator on each
 * call.
 */
package velredor.com.velredor.helper.qrscan;

import android.content.Context;
import android.os.Vibrator;

public class VibrateHelper {

    private static Vibrator vibrator;
    public static void vibrate(Context context, int vibratorDuration) {
        vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibrator.vibrate(vibratorDuration);
    }
}
