package com.velredor.main;

import android.content.Context;

import velredor.com.baselib.base.AppCreateListener;
import velredor.com.baselib.base.BaseApp;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.plugins.RxJavaPlugins;

public class App extends BaseApp {
    @Override
    public void onCreate() {
        // Router setup comes first, and sub-applications come last, after the other setup steps.
        super.onCreate();

        initRouter();

        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);

        // 初始化各个另外的applicaiton
        initSubApplications();
    }

    private void initRouter() {
        ARouter.init(this); // 尽可能早，推荐在Application中初始化
    }

    private void initSubApplications() {
        // Each listed class is created by reflection through its no-arg constructor. A missing or
        // non-instantiable class is logged and skipped, and the loop goes on. A class that is not
        // an AppCreateListener is created but not called. Exceptions thrown from its onCreate are
        // not caught here.
        for(String clsName:AppClassNames.appClassNames){
            try {
                Class<?> clz = Class.forName(clsName);
                Object obj = clz.newInstance();
                if(obj instanceof AppCreateListener){
                    ((AppCreateListener)obj).onCreate(this);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after super.attachBaseContext, before onCreate runs.
        androidx.multidex.MultiDex.install(base);
    }

}
