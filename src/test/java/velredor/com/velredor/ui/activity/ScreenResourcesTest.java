package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velredor.com.velredor.DeviceStandIns.await;
import static velredor.com.velredor.DeviceStandIns.next;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.banet.bean.CloudDevice;

import java.io.File;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.cloud.CloudServer;
import standin.hotspot.HotspotDevice;
import velredor.com.velredor.R;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.helper.BaProtocolDispatcher;
import velredor.com.velredor.ui.activity.wifi.ChooseDeviceActivity;
import velredor.com.velredor.ui.activity.wifi.ChooseWiFiActivity;
import velredor.com.velredor.ui.activity.wifi.ConnectHotspotActivity;
import velredor.com.velredor.ui.activity.wifi.ResultActivity;

/** Screens that need a resource of their own (item layouts, frame animations, a QR image) open from their callers' intents. */
@RunWith(RobolectricTestRunner.class)
public class ScreenResourcesTest {
    /**
     * Shared by every test in the class; it is created in startCloud and stopped in stopCloud.
     */
    private static CloudServer cloud;
    private Application app;

    @BeforeClass
    public static void startCloud() throws Exception {
        // The wifi result screen polls the cloud service.
        cloud = new CloudServer().start(0);
        // Port 0 lets the system pick a free port, so the real address is only known after start
        // and must be published before any screen reads it.
        System.setProperty("banet.baseUrl", cloud.baseUrl());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void deviceChecksTheManifest() {
        // Fetched again before each test so that the shadow settings below apply to the current
        // application.
        app = RuntimeEnvironment.getApplication();
        // As on a device, starting a screen that the manifest doesn't declare throws.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void feedbackOpensFromAboutWithFourEmptyImageSlots() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        // The click only records the intent in the shadow; the next line builds FeedBackActivity
        // from that exact intent, so the test fails if AboutActivity sends extras the feedback
        // screen cannot open with.
        about.findViewById(R.id.feedback_layout).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        // Each of the four slots starts empty: its content image is visible and its delete button
        // is hidden.
        for (int slot : new int[]{R.id.image_delete_1, R.id.image_delete_2, R.id.image_delete_3, R.id.image_delete_4}) {
            View item = feedback.findViewById(slot);
            assertTrue(item.findViewById(R.id.content_iv).isShown());
            assertFalse(item.findViewById(R.id.delete_iv).isShown());
        }
    }

    @Test
    public void tvModeOpensSearching() {
        Host host = new Host();
        host.deviceId = "BA0001";
        host.deviceType = "BA007";
        // The room that PlayBarActivity or ConditionModeActivity has open.
        RoomParamsHolder.updateParams(null, host);
        // The "mode" extra set to "tv" is what makes the screen show the tv_mate title and the
        // search image.
        TvActivity tv = Robolectric.buildActivity(TvActivity.class, new Intent(app, TvActivity.class).putExtra("mode", "tv")).setup().get();
        assertEquals(tv.getString(R.string.tv_mate), tv.getTitle().toString());
        assertTrue(tv.findViewById(R.id.img_search).isShown());
    }

    @Test
    public void tvScreenClosesWhenTheRoomReturnsToMusic() {
        Host host = new Host();
        host.deviceId = "BA0001";
        host.deviceType = "BA007";
        RoomParamsHolder.updateParams(null, host);
        // The channel id is set to the sendId of the push below, the same id as the host, so the
        // push is addressed to the room this screen has open.
        RoomParamsHolder.getParams().channelId = "BA0001";
        TvActivity tv = Robolectric.buildActivity(TvActivity.class, new Intent(app, TvActivity.class).putExtra("mode", "tv")).setup().get();
        // The room's push that it has left TV mode, as the push link hands it on.
        BaProtocolDispatcher.handleNotifyEvent(new BaProtocolBean("{\"sendId\":\"BA0001\",\"recvId\":\"app\","
                + "\"cmd\":\"NotifyPlayConditionMode\",\"direction\":\"request\",\"arg\":{\"mode\":\"normal\"}}"));
        // No wait is needed: the assertion runs right after handleNotifyEvent returns, so the
        // screen must begin finishing on the test thread.
        assertTrue(tv.isFinishing());
    }

    @Test
    public void wifiResultOpensFromTheWifiForm() {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, new Intent(app, ResultActivity.class)).setup().get();
        // The match image's drawable has to be a frame animation that is already running once
        // setup completes.
        assertTrue(((AnimationDrawable) result.<ImageView>findViewById(R.id.iv_match).getDrawable()).isRunning());
    }

    @Test
    public void wifiSetUpSendsTheNetworkToTheDeviceAndShowsSuccess() throws Exception {
        // The try-with-resources closes the device. onJoined passes each join to the cloud, which
        // is where the result screen's polling learns of it.
        try (HotspotDevice device = new HotspotDevice(0, "hotspot-uuid-1").onJoined(cloud::wifiJoined)) {
            ConnectHotspotActivity connect = connectThroughHotspot(device.getPort());
            // next builds the given activity from the intent that connect started last.
            ChooseDeviceActivity choose = next(connect, ChooseDeviceActivity.class);
            View row = choose.findViewById(R.id.rl);
            // "A1B2" is the part of the faked SSID "VELREDOR-A1B2" after the prefix, listed as the
            // device to pick.
            assertEquals("A1B2", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
            row.performClick();
            ChooseWiFiActivity form = next(choose, ChooseWiFiActivity.class);
            // Next stays disabled until an SSID and a password have been typed.
            assertFalse(form.findViewById(R.id.tv_next).isEnabled());
            ((EditText) form.findViewById(R.id.et_ssid)).setText("HomeNet");
            ((EditText) form.findViewById(R.id.et_pwd)).setText("homenet-pass");
            form.findViewById(R.id.tv_next).performClick();
            ResultActivity result = next(form, ResultActivity.class);
            // Success is not visible at first; it appears only after polling sees the join, which
            // is why the await follows.
            assertFalse(result.findViewById(R.id.ll_success).isShown());
            await(() -> result.findViewById(R.id.ll_success).isShown());
            assertFalse(result.findViewById(R.id.ll_fail).isShown());
            // Confirms that the password typed into the form reached the device unchanged.
            assertEquals("homenet-pass", device.getWifi().getString("password"));
        }
    }

    @Test
    public void aDeviceThatRefusesTheConnectionSendsTheUserBackToTheHotspotSteps() throws Exception {
        // Opening a socket on a free port and closing it leaves a port with nothing listening, so
        // the app's connection there is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ConnectHotspotActivity connect = connectThroughHotspot(closedPort);
        // The ll layout is the hotspot-steps view that the user is sent back to after the failed
        // connection.
        await(() -> connect.findViewById(R.id.ll).isShown());
        // The toast uses a custom view, so its text is read from android.R.id.message in that
        // view, not through getTextOfLatestToast.
        assertEquals("连接设备失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    }

    /** Opens ConnectHotspotActivity with the device's hotspot side on this machine at the given port. */
    private ConnectHotspotActivity connectThroughHotspot(int port) {
        // Both properties are set before the activity is built so that it connects to the given
        // local port.
        System.setProperty("hotspot.gateway", "127.0.0.1");
        System.setProperty("hotspot.port", String.valueOf(port));
        // Location was granted on the first set-up screen, and the phone has joined the device's hotspot.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The shadow WifiManager reports a connection to the device's hotspot SSID, as if the
        // phone had already joined it.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        shadowOf(hotspot).setSSID("VELREDOR-A1B2");
        shadowOf(wifi).setConnectionInfo(hotspot);
        // Wi-Fi is switched on as well; the screen is opened only after everything it checks has
        // been set up.
        wifi.setWifiEnabled(true);
        return Robolectric.buildActivity(ConnectHotspotActivity.class,
                new Intent(app, ConnectHotspotActivity.class)).setup().get();
    }

    @Test
    public void talkingOpensWithItsAnimationRunning() {
        // deviceLocalId is the only field set on the device that goes into the "cloudDevice"
        // extra.
        CloudDevice device = new CloudDevice();
        device.deviceLocalId = "BA0001";
        // As TalkActivity starts it once the host has opened the talk.
        TalkingActivity talking = Robolectric.buildActivity(TalkingActivity.class,
                new Intent(app, TalkingActivity.class).putExtra("cloudDevice", device)).setup().get();
        // Unlike the result screen, this animation is the view's background, not its image
        // drawable.
        assertTrue(((AnimationDrawable) talking.findViewById(R.id.iv_anim).getBackground()).isRunning());
    }

    @Test
    public void wxPublicLongPressSavesTheQrImage() {
        // Granting the write permission up front lets the long press save the image without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WxPublicActivity wx = Robolectric.buildActivity(WxPublicActivity.class, new Intent(app, WxPublicActivity.class)).setup().get();
        wx.findViewById(R.id.wx_public_iv).performLongClick();
        // The save is posted to the main looper, so the looper is idled before checking the file.
        shadowOf(Looper.getMainLooper()).idle();
        // File.length is 0 for a missing file, so the check below covers both "not written" and
        // "written empty".
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "novatone_qr_code.jpg");
        assertTrue(saved.length() > 0);
    }
}
