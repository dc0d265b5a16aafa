/*
 * Registers fresh phone numbers on a CloudServer started once for the class, fills LoginActivity's
 * fields, clicks login and checks what the screen stores and starts. The banet.baseUrl property
 * points the API client at that server, and every test begins with no stored token. await polls
 * the main looper until a condition holds, and mainAfter builds the screen that login started from
 * its recorded intent. The second test logs in, logs out through the settings screen and logs in
 * again, and the device tab must list the LAN host's rooms both times.
 */
package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velredor.com.velredor.DeviceStandIns.next;
import static velredor.com.velredor.DeviceStandIns.roomList;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.RegisterInfo;
import com.velredor.banet.bean.SendMsg;
import com.velredor.banet.bean.User;
import com.velredor.banet.codec.TokenEncoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.MainService;
import velredor.com.velredor.R;

/** Logging in to the cloud stand-in from LoginActivity, and the expired-session route back to it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static CloudServer server;
    /**
     * Incremented before each use, so the first registered number is 13700000001 and no two
     * registrations in the class share a number.
     */
    private static long lastPhone = 13700000000L;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new CloudServer().start(0);
        // Set before any test builds a screen or calls ApiClient, so every request goes to this
        // server.
        System.setProperty("banet.baseUrl", server.baseUrl());
    }

    @Before
    public void noSession() {
        // Removes any token an earlier test stored, so each test starts logged out.
        PublicPreferences.getInstance().removeValue("token");
    }

    /**
     * Tries up to 1000 times, 20 ms apart (about 20 seconds). After each sleep it idles the main
     * looper so that posted callbacks and delivered results run. If the condition never holds, it
     * fails with "timed out". OneLineInputActivityTest uses it too.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Asks for a register SMS code, reads that code back from the server, and registers the user
     * with the password encoded by TokenEncoder. A result other than 200 fails the test.
     */
    private static String register(String pwd) {
        String phone = String.valueOf(++lastPhone);
        ApiClient.getApi().sendMsg(new SendMsg(phone, SendMsg.REGISTER)).blockingFirst();
        RegisterInfo reg = new RegisterInfo(new User(phone, TokenEncoder.encode(pwd)), server.smsCode(phone, SendMsg.REGISTER));
        assertEquals(200, ApiClient.getApi().register(reg).blockingFirst().success);
        return phone;
    }

    private static LoginActivity loginWith(String phone, String pwd) {
        // setup takes the screen through create, start and resume, so its views exist before the
        // fields are filled.
        return loginOn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, pwd);
    }

    private static LoginActivity loginOn(LoginActivity activity, String phone, String pwd) {
        ((EditText) activity.findViewById(R.id.phone_number_edt)).setText(phone);
        ((EditText) activity.findViewById(R.id.pwd_edt)).setText(pwd);
        // The login answer arrives asynchronously, so callers wait for the screen to finish before
        // reading what it started.
        activity.findViewById(R.id.login_tv).performClick();
        return activity;
    }

    @Test
    public void passwordLoginStoresTokenAndOpensMain() throws Exception {
        String phone = register("secret1");
        LoginActivity activity = loginWith(phone, "secret1");
        await(activity::isFinishing);
        // The shadow records the intent instead of launching it, so the test reads the target
        // class from it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PublicPreferences.getInstance().getString("token", "").isEmpty());
    }

    /** The main screen that the login screen starts once the login is through, opened as the system would. */
    private static ActivityController<MainActivity> mainAfter(LoginActivity login) throws InterruptedException {
        // Waits until login is through, so the recorded next intent is the main screen's.
        await(login::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    @Test
    public void afterLogoutAndLoginTheDeviceTabListsTheLanHostsRoomsAgain() throws Exception {
        DeviceStandIns standIns = new DeviceStandIns(true, true, server);
        standIns.before();
        try {
            ActivityController<MainActivity> main = mainAfter(loginWith(standIns.user.userPhone, "secret1"));
            // Robolectric does not run services started from intents, so MainService is created
            // directly.
            Robolectric.buildService(MainService.class).create();
            roomList(main.get());
            // Me tab → 设置 → 退出登录 → confirm: the main screen finishes, and the system destroys it.
            main.get().findViewById(R.id.me_tv).performClick();
            main.get().findViewById(R.id.setting_layout).performClick();
            SettingActivity settings = next(main.get(), SettingActivity.class);
            settings.findViewById(R.id.login_out_tv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
            assertTrue(main.get().isFinishing());
            // The finishing main screen is taken through pause, stop and destroy, as the system
            // would, before a second main screen is opened.
            main.pause().stop().destroy();
            // Logout opened the login screen from settings. The same credentials log in again, and
            // the new main screen must list the rooms.
            roomList(mainAfter(loginOn(next(settings, LoginActivity.class), standIns.user.userPhone, "secret1")).get());
        } finally {
            standIns.after();
        }
    }

}
