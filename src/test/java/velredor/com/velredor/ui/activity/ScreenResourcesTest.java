package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;


import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.banet.bean.CloudDevice;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;
import velredor.com.velredor.R;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.ui.activity.wifi.ResultActivity;

/** Screens that need a resource of their own (item layouts, frame animations, a QR image) open from their callers' intents. */
@RunWith(RobolectricTestRunner.class)
public class ScreenResourcesTest {
    private static CloudServer cloud;
    private Application app;

    @BeforeClass
    public static void startCloud() throws Exception {
        // The wifi result screen polls the cloud service.
        cloud = new CloudServer().start(0);
        System.setProperty("banet.baseUrl", cloud.baseUrl());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void deviceChecksTheManifest() {
        app = RuntimeEnvironment.getApplication();
        // As on a device, starting a screen that the manifest doesn't declare throws.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void feedbackOpensFromAboutWithFourEmptyImageSlots() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        about.findViewById(R.id.feedback_layout).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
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
        TvActivity tv = Robolectric.buildActivity(TvActivity.class, new Intent(app, TvActivity.class).putExtra("mode", "tv")).setup().get();
        assertEquals(tv.getString(R.string.tv_mate), tv.getTitle().toString());
        assertTrue(tv.findViewById(R.id.img_search).isShown());
    }

    @Test
    public void wifiResultOpensFromTheWifiForm() {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, new Intent(app, ResultActivity.class)).setup().get();
        assertTrue(((AnimationDrawable) result.<ImageView>findViewById(R.id.iv_match).getDrawable()).isRunning());
    }

    @Test
    public void talkingOpensWithItsAnimationRunning() {
        CloudDevice device = new CloudDevice();
        device.deviceLocalId = "BA0001";
        // As TalkActivity starts it once the host has opened the talk.
        TalkingActivity talking = Robolectric.buildActivity(TalkingActivity.class,
                new Intent(app, TalkingActivity.class).putExtra("cloudDevice", device)).setup().get();
        assertTrue(((AnimationDrawable) talking.findViewById(R.id.iv_anim).getBackground()).isRunning());
    }

    @Test
    public void wxPublicLongPressSavesTheQrImage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WxPublicActivity wx = Robolectric.buildActivity(WxPublicActivity.class, new Intent(app, WxPublicActivity.class)).setup().get();
        wx.findViewById(R.id.wx_public_iv).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "novatone_qr_code.jpg");
        assertTrue(saved.length() > 0);
    }
}
