package com.velredor.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import velredor.com.velredor.ui.activity.LauncherActivity;

/**
 * The main program's start (not a test): Robolectric creates com.velredor.main.App as the
 * manifest names it, LauncherActivity opens on its privacy notice; prints the screen's texts and
 * saves target/main-start.png. Run: mvn -B test -Dtest=MainAppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainAppStart {

    @Test
    public void start() throws Exception {
        // setup runs create, start and resume, so the window is laid out and has a size before it
        // is drawn; the native graphics mode makes the drawing produce real pixels.
        ScreenDump.show(Robolectric.buildActivity(LauncherActivity.class).setup().get(), "target/main-start.png");
    }
}
