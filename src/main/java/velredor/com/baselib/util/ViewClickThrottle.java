package velredor.com.baselib.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Sets a click listener on a view that ignores clicks following the last handled one too closely,
 * so a double tap does not run the action twice.
 */
public class ViewClickThrottle {
    private static final long MIN_INTERVAL_MS = 500;

    private final View view;
    /**
     * Starts one interval back, so the very first click always passes.
     */
    private long lastClickTime = -MIN_INTERVAL_MS;

    public ViewClickThrottle(View view) {
        this.view = view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            // elapsedRealtime is monotonic, so changing the wall clock can neither block nor
            // release clicks.
            if (now - lastClickTime < MIN_INTERVAL_MS) {
                return;
            }
            // Only handled clicks restart the interval; ignored clicks do not extend the wait.
            lastClickTime = now;
            listener.onClick(v);
        });
    }
}
