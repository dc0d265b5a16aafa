package com.velredor.main;

import android.content.Context;

import velredor.com.baselib.base.AppCreateListener;
import velredor.com.baselib.base.BaseApp;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.enums.TypeKind;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;

import java.util.Collections;
import java.util.Map;

import velredor.com.velredor.ui.activity.LoginActivity;
import velredor.com.velredor.ui.activity.MainActivity;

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
        // The route tables are registered here rather than found by scanning the dex files:
        // ARouter's own services (autowired injection) and the app's two routes.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(new VelredorRoutes());
        // init looked for its interceptor service before the tables above were there; its
        // after-init step runs again so that activity routes pass through that service.
        try {
            java.lang.reflect.Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /** Routes of group "velredor": the main screen, and login with its "reLogin" flag. */
    static class VelredorRoutes implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/velredor/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class,
                    "/velredor/MainActivity", "velredor", null, -1, Integer.MIN_VALUE));
            atlas.put("/velredor/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class,
                    "/velredor/LoginActivity", "velredor",
                    Collections.singletonMap("reLogin", TypeKind.BOOLEAN.ordinal()), -1, Integer.MIN_VALUE));
        }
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
