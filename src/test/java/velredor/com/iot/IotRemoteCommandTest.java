package velredor.com.iot;



import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.subscribers.TestSubscriber;
import standin.host.HostDevice;
import standin.longconn.HostRelay;
import standin.longconn.LongConnServer;
import velredor.com.velredor.api.DeviceRequest;
import velredor.com.velredor.helper.BaProtocolDispatcher;

/** Off the LAN (no host IP): a device command through the long connection that no host answers times out (MyDeviceFragmentRemoteTest has the answered path). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IotRemoteCommandTest {
    /**
     * Static, because JUnit builds a new instance for each test, so the check is scheduled once
     * per JVM run instead of once per test.
     */
    private static boolean timeoutCheckScheduled;
    private HostDevice host;
    private LongConnServer server;
    private String room;

    @Before
    public void setUp() throws Exception {
        if (!timeoutCheckScheduled) {
            // the app's start (velredor.com.velredor.App) schedules it once a process
            IotPendingRequests.scheduleTimeoutCheck();
            timeoutCheckScheduled = true;
        }
        host = new HostDevice(0, 0, 0);
        room = host.roomIds().get(0);
        // The relay maps only udid-1 to the host's TCP port.
        server = new LongConnServer(new HostRelay().add("udid-1", host.tcpPort()));
        server.start(0, 0);
        // Set before connect so that the connection uses this server's session URL.
        System.setProperty("velredor.longconn.sessionUrl", server.sessionUrl());
        IotConnection.connect(RuntimeEnvironment.getApplication(), "user1", BaProtocolDispatcher::onResponseMessage);
    }

    @After
    public void tearDown() {
        // Disconnects first, then closes the server and the host; each test reconnects in setUp.
        IotConnection.disconnect();
        server.close();
        host.close();
    }

    /**
     * Polls until the subscriber has a value or an error, or the time runs out. Each round idles
     * the main looper so that posted callbacks run, then sleeps 50 ms. The subscriber is returned
     * either way, so a timeout shows up in the assertions that follow.
     */
    private static <T> TestSubscriber<T> await(TestSubscriber<T> s, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (s.valueCount() == 0 && s.errorCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return s;
    }

    @Test
    public void requestWithNoReplyTimesOut() throws Exception {
        // No values and exactly the overtime error message: the request failed by timing out, not
        // because it got a reply.
        await(new DeviceRequest(room, "udid-nobody", host.hostId, null).setVolume("", 31, 7).test(), 30)
                .assertNoValues().assertError(e -> "iot wait response overtime".equals(e.getMessage()));
    }
}
