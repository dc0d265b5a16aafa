/*
 * Application base that, only in the app's main process, stores a static instance, sets up Logger,
 * AppConfig and ARouter, and installs a global RxJava error handler that prints undeliverable
 * errors instead of letting RxJava crash the app. Other processes return early, so getInstance
 * stays null there.
 */
package velredor.com.baselib.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import velredor.com.baselib.crypto.AppConfig;

import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import io.reactivex.plugins.RxJavaPlugins;

public abstract class BaseApp extends Application {

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The process name equals the package name only in the default process; any other process
        // skips all setup.
        if (!TextUtils.equals(getApplicationContext().getPackageName(), getCurrentProcessName())) {//判断不等于默认进程名称
            return;
        }
        instance = this;
        initLogger();
        AppConfig.getInstance().init(this,false);
        initRouter();
        //--------------初始化rxjava----------------//
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
    }

    /**
     * Scans the running processes for the current pid; if none matches, "" is returned and
     * onCreate treats the process as not the main one.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    private void initRouter() {
        //--------------初始化路由----------------//
        ARouter.init(this);
    }

    private void initLogger() {
        PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
        builder.showThreadInfo(true);
        // A method count of 0 drops the stack-trace lines from each log block, leaving thread info
        // and the message under the "host" tag.
        builder.methodCount(0);
        builder.methodOffset(7);
        builder.tag("host");
        PrettyFormatStrategy formatStrategy = builder.build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {});
    }
}
