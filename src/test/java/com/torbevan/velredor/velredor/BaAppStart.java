package com.torbevan.velredor.velredor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.velredor.main.ScreenDump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.host.HostDevice;

/**
 * The BA music program's own start (not a test): starts the stand-in host (standin.host.HostDevice)
 * unless one already runs, runs the program under Robolectric with
 * VelreDorApplication, opens LaunchActivity, follows it to BAChannelActivity, waits for the
 * host search (the pom's ba.host=127.0.0.1 points it at this machine), prints the screen's texts
 * and saves target/ba-start.png. Run: mvn -B test -Dtest=BaAppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaAppStart {

    @Test
    public void start() throws Exception {
        HostDevice host = null;
        try {
            // These are the program's own ports. A BindException means another host holds them;
            // host then stays null and is not closed here.
            host = new HostDevice(18090, 20090, 0);
            System.out.println("Started the stand-in host " + host.hostId + " on 127.0.0.1");
        } catch (java.net.BindException e) {
            System.out.println("Host ports in use: using the host already running on 127.0.0.1");
        }
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The intent LaunchActivity started is reused, so BAChannelActivity gets the same extras.
        Intent next = shadowOf(launch).getNextStartedActivity();
        BAChannelActivity channel = Robolectric.buildActivity(BAChannelActivity.class, next).setup().get();
        // 50 rounds of 100 ms sleep plus 100 ms of looper time give about 5 s for the host search
        // to be answered and shown.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ScreenDump.show(channel, "target/ba-start.png");
        // Closes only a host started by this run.
        if (host != null) {
            host.close();
        }
    }
}
