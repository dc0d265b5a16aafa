/*
 * Robolectric tests of KG account login and logout starting from HostSettingActivity, run against
 * a HostDevice from StandInHostSettings and a local KgSsoServer whose address goes into
 * kg.sso.baseUrl. The helpers chain together: settingsOf finds the host by UDP broadcast and
 * builds the settings intent, openMusicService taps the 音乐服务 row and gets past its notice, and
 * smsLogin goes on through the choice and login screens with the code the SSO server issued. The
 * tests check their results by asking the host for its login state with BaApi.loginKg and by
 * reading the row's detail text. Every test stops the servers it started in a finally block. The
 * last test feeds CallbackActivity a malformed answer directly.
 */
package velredor.com.velredor.ui.kg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velredor.com.velredor.DeviceStandIns.await;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lordaren.ultimatewifi.QuickLoginManager;
import com.velredor.android.baapi.BaApi;
import com.velredor.android.baapi.StandInHostSettings;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.KGLoginResult;
import com.velredor.android.baapi.bean.KGUserInfo;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.longsocket.SocketConnector;
import com.velredor.android.baapi.net.NetHelper;
import com.velredor.support.kg.CallbackActivity;
import com.velredor.support.kg.KGLoginActivityV1Test;
import com.velredor.support.kg.KgUserSelectDialog;
import com.velredor.support.kg.LoginQRActivity;
import com.velredor.support.kg.ServiceSelectActivity;





import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.host.HostDevice;
import standin.kgsso.KgSsoServer;
import velredor.com.velredor.R;
import velredor.com.velredor.helper.SearchHostManager;
import velredor.com.velredor.ui.activity.setting.HostSettingActivity;

/** Kugou SMS login on KGLoginActivity, login 2.0's QR code against the SSO stand-in, and logout on KGUserInfoActivity, from the host-settings page; the Kugou quick login's answer through CallbackActivity. */
@RunWith(RobolectricTestRunner.class)
public class KGLoginActivityTest {

    /** The settings row with this title, laid out, or null. */
    private static View row(HostSettingActivity settings, String title) {
        // The list is laid out at a tall 1080x5000 so that every row is created, and rows are
        // matched by their tv_title text; contentEquals compares against the CharSequence without
        // converting it.
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_title);
            if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Returns null while the row is missing; after logout the text is "", which the logout test
     * waits for.
     */
    private static String musicServiceDetail(HostSettingActivity settings) {
        View row = row(settings, "音乐服务");
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_detail)).getText().toString();
    }

    /** The host settings of the stand-in as the app finds it on the LAN, with its rooms. */
    private static Intent settingsOf(HostDevice device) throws Exception {
        // The UDP listener queues each reply before the broadcast goes out, so an early answer is
        // not lost.
        BlockingQueue<Pair<String, String>> replies = new LinkedBlockingQueue<>();
        NetHelper.listenUdp(replies::add);
        BaApi.broadcastSearchHost();
        // Waits up to 20 seconds; if no reply arrives, poll returns null and the next line throws
        // a NullPointerException.
        Pair<String, String> reply = replies.poll(20, TimeUnit.SECONDS);
        // The reply's payload is parsed as a protocol message, and its arg goes into Host.parse
        // along with the pair's second part.
        Host host = Host.parse(new BaProtocolBean(reply.first).arg, reply.second);
        // The host's rooms are fetched from the device and added before the host is serialized
        // into the "host" extra.
        host.channels = new BaApi("127.0.0.1", device.hostId).getDeviceChannelsInfo(true).bean.roomList;
        return new Intent(RuntimeEnvironment.getApplication(), HostSettingActivity.class).putExtra("host", JSON.toJSONString(host));
    }

    /** Taps 音乐服务 on the settings and goes on past the music service's notice. */
    private static HostSettingActivity openMusicService(Intent open) {
        HostSettingActivity settings = Robolectric.buildActivity(HostSettingActivity.class, open).setup().get();
        // The row appears only once the settings list has loaded, so the test waits for it before
        // clicking.
        await(() -> row(settings, "音乐服务") != null);
        row(settings, "音乐服务").performClick();
        // The music service's notice comes first; its button goes on.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // peek leaves the started intent in place for the caller to take with
        // getNextStartedActivity.
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        return settings;
    }

    /** From the 音乐服务 row's next screen: 短信登录, phone 13800000000, the SMS code, 登录 tapped. */
    private static KGLoginActivity smsLogin(HostSettingActivity settings, KgSsoServer sso) {
        // Takes the intent that openMusicService left waiting and builds the login-choice screen
        // from it.
        KGActivity choice = Robolectric.buildActivity(KGActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        choice.findViewById(R.id.tv_msg_login).performClick();
        KGLoginActivity login = Robolectric.buildActivity(KGLoginActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800000000");
        login.findViewById(R.id.tv_send_code).performClick();
        // The code exists on the SSO server only after the send request reaches it, so the test
        // polls for it before typing it in.
        await(() -> sso.smsCode("13800000000") != null);
        ((EditText) login.findViewById(R.id.edt_code)).setText(sso.smsCode("13800000000"));
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    @Test
    public void smsLoginFromHostSettingsLicensesTheHostAndTheSettingsShowTheAccount() throws Exception {
        HostDevice device = StandInHostSettings.start();
        KgSsoServer sso = new KgSsoServer(0);
        sso.start();
        System.setProperty("kg.sso.baseUrl", sso.baseUrl());
        try {
            Intent open = settingsOf(device);
            KGLoginActivity login = smsLogin(openMusicService(open), sso);
            await(login::isFinishing);

            // Reading the host's state: status 1 with a token means the host holds the account.
            KGLoginResult state = new BaApi("127.0.0.1", device.hostId).loginKg(false, 1, "").bean;
            assertEquals(1, state.status);
            assertNotNull(state.kgUserInfo.token);
            // A new settings page built from the same intent must show the account on the row.
            HostSettingActivity again = Robolectric.buildActivity(HostSettingActivity.class, open).setup().get();
            await(() -> "酷狗音乐".equals(musicServiceDetail(again)));
        } finally {
            sso.stop();
            StandInHostSettings.stop(device);
        }
    }

    @Test
    public void smsLoginOfAPhoneWithTwoAccountsLicensesTheHostWithTheChosenOne() throws Exception {
        HostDevice device = StandInHostSettings.start();
        // KGLoginApi keeps the sign-in address that it read first: this server takes that port.
        String earlier = System.getProperty("kg.sso.baseUrl");
        // Reuses the port from an earlier run's address so that the cached address reaches this
        // server; with no earlier value it takes a free port.
        KgSsoServer sso = new KgSsoServer(earlier == null ? 0 : URI.create(earlier).getPort());
        sso.start();
        System.setProperty("kg.sso.baseUrl", sso.baseUrl());
        try {
            // Adds a second account to the same phone number and keeps its id to compare at the
            // end.
            String second = sso.addAccount("13800000000");
            KGLoginActivity login = smsLogin(openMusicService(settingsOf(device)), sso);

            // The phone's two accounts are listed; the user taps the second, then backs out of the
            // spinner while the login runs.
            await(() -> ShadowDialog.getLatestDialog() instanceof KgUserSelectDialog);
            RecyclerView users = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
            users.measure(0, 0);
            users.layout(0, 0, 1080, 2000);
            // Row 1 is the second account; the back press then dismisses the spinner while the
            // login keeps running.
            users.getChildAt(1).performClick();
            ShadowDialog.getLatestDialog().onBackPressed();
            await(login::isFinishing);
            // The host must hold the chosen second account, not the first.
            assertEquals(second, new BaApi("127.0.0.1", device.hostId).loginKg(false, 1, "").bean.kgUserInfo.userId);
        } finally {
            sso.stop();
            StandInHostSettings.stop(device);
        }
    }

    @Test
    public void version2LoginFromHostSettingsShowsTheHostsQrCode() throws Exception {
        HostDevice device = StandInHostSettings.start();
        KgSsoServer sso = new KgSsoServer(0);
        sso.start();
        System.setProperty("kg.sso.baseUrl", sso.baseUrl());
        // Makes the host take the 2.0 login path; it is cleared in the finally block so that later
        // tests get the default.
        System.setProperty("standin.kgVersion", "2.0");
        try {
            Intent open = settingsOf(device);
            // The device tab keeps the host's push link: the host tells of the new account through it.
            SearchHostManager.getInstance().connectHost(JSON.parseObject(open.getStringExtra("host"), Host.class));
            await(() -> SocketConnector.getHost(device.hostId) != null);
            HostSettingActivity settings = openMusicService(open);
            ServiceSelectActivity services = Robolectric.buildActivity(ServiceSelectActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            services.findViewById(R.id.tv_kg_music).performClick();
            await(() -> shadowOf(services).peekNextStartedActivity() != null);
            LoginQRActivity qr = Robolectric.buildActivity(LoginQRActivity.class,
                    shadowOf(services).getNextStartedActivity()).setup().get();

            // The QR image is decoded and confirmed for the phone on the SSO server; confirm
            // returns true once the login it encodes is accepted.
            assertTrue(sso.confirm(KGLoginActivityV1Test.scan(qr.findViewById(R.id.iv_qr)), "13800000000"));
            await(qr::isFinishing);
            assertEquals(1, new BaApi("127.0.0.1", device.hostId).loginKg(false, 1, "").bean.status);
            // The open settings page learns of the account from the host's push.
            await(() -> "酷狗音乐".equals(musicServiceDetail(settings)));
        } finally {
            System.clearProperty("standin.kgVersion");
            sso.stop();
            StandInHostSettings.stop(device);
        }
    }

    @Test
    public void logoutOnTheAccountPageLogsTheHostOutAndClearsTheSettingsRow() throws Exception {
        HostDevice device = StandInHostSettings.start();
        try {
            KGUserInfo account = new KGUserInfo();
            account.userId = "10000001";
            account.token = "token-1";
            account.nickName = "Listener";
            account.serviceProvider = "KG";
            // The account is licensed on the host directly, so the settings already show it when
            // they open.
            assertTrue(new BaApi("127.0.0.1", device.hostId).setCloudMusicLicense(account).bean);
            Intent open = settingsOf(device);
            SearchHostManager.getInstance().connectHost(JSON.parseObject(open.getStringExtra("host"), Host.class));
            await(() -> SocketConnector.getHost(device.hostId) != null);
            HostSettingActivity settings = openMusicService(open);
            await(() -> "酷狗音乐".equals(musicServiceDetail(settings)));
            // The notice dialog is kept so that the test can tell when a new dialog, the logout
            // confirmation, takes its place.
            Dialog notice = ShadowDialog.getLatestDialog();
            KGUserInfoActivity page = Robolectric.buildActivity(KGUserInfoActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            assertEquals("Listener", ((TextView) page.findViewById(R.id.tv_nick_name)).getText().toString());

            page.findViewById(R.id.tv_loginout).performClick();
            await(() -> ShadowDialog.getLatestDialog() != notice);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
            // ToastUtil shows its text in a custom view.
            await(() -> ShadowToast.getLatestToast() != null && "退出登录成功".equals(
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString()));
            assertTrue(page.isFinishing());
            // The row's detail becomes "" and the host's status goes back to 0 once the account is
            // logged out.
            await(() -> "".equals(musicServiceDetail(settings)));
            assertEquals(0, new BaApi("127.0.0.1", device.hostId).loginKg(false, 1, "").bean.status);
        } finally {
            StandInHostSettings.stop(device);
        }
    }

    @Test
    public void kugouAnswerThatIsNotBase64EndsTheQuickLoginWithAnError() {
        // A one-element array lets the callback lambda store the result code for the assertion.
        int[] code = new int[1];
        QuickLoginManager.getInstance().launchKugouQuickLogin(RuntimeEnvironment.getApplication(),
                "demoapp://player.example/kgmusic", (result, openId, token, expires, errorCode, errorMsg) -> code[0] = result);
        // The data parameter contains '*', so it cannot be base64, and the callback has to report
        // -1 by the time setup returns.
        Robolectric.buildActivity(CallbackActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("demoapp://player.example/kgmusic?data=not*base64"))).setup();
        assertEquals(-1, code[0]);
    }
}
