/*
 * Holds the process-wide Application object and a main-looper Handler: onCreate stores the
 * instance and sets up the crash handler, getInstance returns that instance (null before onCreate
 * runs), and runOnUiGround queues work on the UI thread.
 */
package com.torbevan.velredor.velredor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.torbevan.velredor.velredor.widget.CrashHandler;

public class VelreDorApplication extends Application {

    private static VelreDorApplication instance;
    protected static Handler uiHandler;
    // 在主线程运行
    static {
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized VelreDorApplication getInstance() {
        return instance;
    }

    public static void runOnUiGround(Runnable r, long delay) {
        // A zero or negative delay posts the task without waiting.
        if (delay > 0L) {
            uiHandler.postDelayed(r, delay);
        } else {
            uiHandler.post(r);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }
}
