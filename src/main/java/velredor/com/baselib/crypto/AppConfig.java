/*
 * Holds one process-wide set of start-up settings, written only through the two init overloads;
 * the longer one delegates to the shorter, then sets the log flag, start delay and main activity
 * class.
 */
package velredor.com.baselib.crypto;

import android.app.Application;

/**
 * Process-wide start-up settings, filled once by the Application classes.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private Application application;
    private boolean debug;
    private boolean logEnabled;
    private long startDelay;
    private Class<?> mainActivity;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean debug) {
        this.application = application;
        this.debug = debug;
    }

    /**
     * A later call to the short init leaves these three fields unchanged; before any init they are
     * false, 0 and null.
     */
    public void init(Application application, boolean debug, boolean logEnabled, long startDelay, Class<?> mainActivity) {
        init(application, debug);
        this.logEnabled = logEnabled;
        this.startDelay = startDelay;
        this.mainActivity = mainActivity;
    }
}
