/*
 * Exercises UpdateManager's version check and APK download against a local UpdateServer, inside a
 * Robolectric application that is a plain BaseApp. Before each test, setUp points the update and
 * download URLs at the server through system properties, clears UpdateReFactory's cached service
 * so the new URL is used, and registers a callback. The callback turns check and download results
 * into strings on a queue. next() takes from that queue while idling the main looper, so callbacks
 * posted to the main thread are delivered. After each test, tearDown removes the callback and
 * stops the server.
 */
package velredor.com.velredor.helper.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.update.UpdateServer;
import velredor.com.baselib.base.BaseApp;
import velredor.com.velredor.helper.update.net.UpdateReFactory;
import velredor.com.velredor.helper.update.net.model.ChannelVersion;

@RunWith(RobolectricTestRunner.class)
@Config(application = UpdateManagerTest.TestApp.class)
public class UpdateManagerTest {
    /** BaseApp's set-up, which PublicPreferences needs, without the manifest App's once-a-process sub-applications. */
    public static class TestApp extends BaseApp {
    }

    /**
     * Each test instance gets its own server, started in setUp and stopped in tearDown.
     */
    private final UpdateServer server = new UpdateServer();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The field is volatile, so a status written from a callback thread is seen by the test
     * thread.
     */
    private volatile UpdateManager.Status lastStatus;
    private final UpdateManager manager = UpdateManager.Companion.instance();
    private final UpdateManager.UpdateCallBack callBack = new UpdateManager.UpdateCallBack() {
        public void onUpdateStatusChange(UpdateManager.Status status) {
            lastStatus = status;
        }

        public void onCheckCompleted(boolean success, boolean hasNewVersion, ChannelVersion v, boolean isUserClick) {
            // Each check is queued as "check <success> <hasNewVersion> <version or null>".
            events.add("check " + success + " " + hasNewVersion + " " + (v == null ? null : v.getVersion()));
        }

        public void onDownloadProgressChange(int percent, ChannelVersion v) {
        }

        public void onDownloadCompleted(boolean success, ChannelVersion v) {
            // The suffix is added only when the callback runs on a thread other than the main
            // looper's, so a bare "download true" or "download false" also proves the thread.
            events.add("download " + success + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the operating system choose a free port, and baseUrl reports it.
        server.start(0);
        System.setProperty("velredor.update.url", server.baseUrl());
        // The download link is built from this property and points at the server's getDownloadUrl
        // endpoint.
        System.setProperty("velredor.update.downloadUrl", server.baseUrl() + "download/getDownloadUrl?objectkey=/androidapp_phone/update/#");
        // the service is built once per process from the setting: drop the one an earlier test built
        Field service = UpdateReFactory.class.getDeclaredField("instance");
        service.setAccessible(true);
        // Setting the static instance field to null forces the next request to build a service
        // from the URL set above.
        service.set(null, null);
        // The callback is registered only after the service reset, so every event it queues comes
        // from this test's server.
        manager.addUpdateCallBack(callBack);
    }

    @After
    public void tearDown() {
        manager.removeUpdateCallBack(callBack);
        server.stop();
    }

    private String next() throws InterruptedException {
        // The loop makes 600 rounds with a 50 ms poll each, so next() waits about 30 s before
        // failing with "no callback".
        for (int i = 0; i < 600; i++) {
            // Idling first delivers any callback posted to the main looper, which is what fills
            // the queue.
            ShadowLooper.idleMainLooper();
            String e = events.poll(50, TimeUnit.MILLISECONDS);
            if (e != null) return e;
        }
        throw new AssertionError("no callback");
    }

    @Test
    public void checkFindsTheChannelsNewerVersion() throws Exception {
        // Installed 1.9: version parts compare as numbers, so 1.10 is newer.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.9";
        // Version 9.0 is published only on the other channel. The expected result, 1.10, shows
        // that only the base channel's version is offered.
        server.publish("other", "9.0", new byte[]{1});
        server.publish("base", "1.10", new byte[]{2});
        // The boolean returned is asserted true, and the check's outcome is read afterwards from
        // the callback queue.
        assertTrue(manager.checkUpdate(true, context));
        assertEquals("check true true 1.10", next());
        // After the check, hasNewVersion also reports that the 1.9 install is older than 1.10.
        assertTrue(manager.hasNewVersion(context));
    }

    @Test
    public void checkWithNoVersionsEndsAndTheUserCanCheckAgain() throws Exception {
        assertTrue(manager.checkUpdate(true, context));
        // With nothing published, the check still succeeds and reports no new version and a null
        // version.
        assertEquals("check true false null", next());
        // A second user check must start and finish the same way, which shows the first one did
        // not leave the manager busy.
        assertTrue(manager.checkUpdate(true, context));
        assertEquals("check true false null", next());
    }

    @Test
    public void aBackgroundCheckLeavesTheUsersDownloadRunning() throws Exception {
        // A 100000-byte file is published, and its ChannelVersion is rebuilt through fastjson from
        // the JSON the server returns.
        ChannelVersion v = JSON.parseObject(server.publish("base", "1.10", new byte[100000]).toJSONString(), ChannelVersion.class);
        manager.startDownload(v, context, true);
        // A background check, with false as the first argument, starts while the user's download
        // is running.
        assertTrue(manager.checkUpdate(false, context));
        assertEquals("check true true 1.10", next());
        // After the check's event, the download still ends with success, so the check did not stop
        // it.
        assertEquals("download true", next());
    }

    @Test
    public void aDownloadTheServerNoLongerHoldsIsReportedFailed() throws Exception {
        ChannelVersion v = JSON.parseObject(server.publish("base", "1.10", new byte[]{1}).toJSONString(), ChannelVersion.class);
        // Publishing 1.11 on the same channel means the server no longer holds 1.10, so the
        // download started for 1.10 fails.
        server.publish("base", "1.11", new byte[]{2});
        manager.startDownload(v, context, true);
        assertEquals("download false", next());
    }

    @Test
    public void aDownloadCutOffByTheNetworkIsReportedOnTheMainThreadAndEnds() throws Exception {
        ChannelVersion v = JSON.parseObject(server.publish("base", "1.10", new byte[]{1}).toJSONString(), ChannelVersion.class);
        // The download URL now points at port 1 on localhost, where the connection is expected to
        // be refused.
        System.setProperty("velredor.update.downloadUrl", "http://127.0.0.1:1/download/getDownloadUrl?objectkey=#");
        manager.startDownload(v, context, true);
        // The bare "download false" shows that the failure was reported on the main looper.
        assertEquals("download false", next());
        // After the failure, the status seen by the callback is back to DoNothing.
        assertEquals(UpdateManager.Status.DoNothing, lastStatus);
    }

    @Test
    public void downloadIsVerifiedByMd5() throws Exception {
        byte[] apk = new byte[5000];
        // The byte values are i cast to byte, so they cycle through all 256 values and any
        // corrupted copy differs from the original.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        ChannelVersion v = JSON.parseObject(server.publish("base", "1.10", apk).toJSONString(), ChannelVersion.class);
        manager.startDownload(v, context, true);
        assertEquals("download true", next());
        // The downloaded file is written to Acme.apk in the app's external Download directory, and
        // its bytes must match what was published.
        assertArrayEquals(apk, Files.readAllBytes(new File(context.getExternalFilesDir("Download"), "Acme.apk").toPath()));

        // a download that has not ended yet is not started again: wait for the first to end
        Field job = UpdateManager.class.getDeclaredField("downloadJob");
        job.setAccessible(true);
        // The loop runs up to 600 rounds of 50 ms, idling the main looper so that the job's
        // main-thread steps can run, and stops once the job is no longer active.
        for (int i = 0; i < 600 && ((kotlinx.coroutines.Job) job.get(manager)).isActive(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The bytes stay correct but the expected md5 is wrong, so a failure here shows the
        // downloaded file is checked against md5.
        v.setMd5("0123456789abcdef0123456789abcdef");
        manager.startDownload(v, context, true);
        assertEquals("download false", next());
    }
}
