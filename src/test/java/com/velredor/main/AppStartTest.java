/*
 * Checks under Robolectric that the application the manifest names is created and that its
 * start-up set-up ran: the app is the shared BaseApp instance, the router hands out its instance,
 * and RxJava has a global error handler.
 */
package com.velredor.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import velredor.com.baselib.base.BaseApp;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationRunsBaseSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest names com.velredor.main.App; its main-process set-up registers the instance.
        assertSame(App.class, app.getClass());
        assertSame(app, BaseApp.getInstance());
        // getInstance throws until ARouter.init has run.
        assertNotNull(ARouter.getInstance());
        // Without a handler, RxJava sends errors that no subscriber can take to the thread's
        // uncaught-exception handler.
        assertNotNull(RxJavaPlugins.getErrorHandler());
    }
}
