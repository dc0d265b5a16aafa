/*
 * A JUnit rule that, before each test, starts a HostDevice and a long-connection server relaying
 * to it, and reuses one CloudServer for the whole JVM. It points the app at these through system
 * properties, logs a user in, and binds the host to that user when asked. The lan flag chooses the
 * route to the host: direct host ports with an empty relay, or unused ports with a relay entry for
 * UDID. Static helpers drive Robolectric. await and awaitFrames poll while running the main
 * looper, first reads one value, and laidOut, tapRow and next reach rows and started screens.
 */
package velredor.com.velredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.net.NetHelper;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.LoginInfo;
import com.velredor.banet.bean.RegisterInfo;
import com.velredor.banet.bean.SendMsg;
import com.velredor.banet.bean.User;
import com.velredor.banet.codec.TokenEncoder;

import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import standin.cloud.CloudServer;
import standin.host.HostDevice;
import standin.longconn.HostRelay;
import standin.longconn.LongConnServer;
import velredor.com.baselib.util.prefs.PublicPreferences;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import velredor.com.velredor.adapter.NearbyRoomItem;
import velredor.com.velredor.api.DeviceApi;
import velredor.com.velredor.api.DeviceRequest;
import velredor.com.velredor.ui.activity.AddNearbyDeviceActivity;
import velredor.com.velredor.ui.activity.HostBindInfoActivity;
import velredor.com.velredor.ui.activity.MainActivity;
import velredor.com.velredor.ui.activity.setting.HostSettingActivity;
import velredor.com.velredor.ui.fragment.DeviceFragment;
import velredor.com.velredor.ui.fragment.MyDeviceFragment;

/**
 * The stand-in host, the cloud replacement (which knows the host as UDID) and the long connection,
 * with a logged-in user, for the device screens' tests. On the LAN the long connection reaches no
 * host; without it the app's host ports point where nothing listens, so the host is reached only
 * through the long connection.
 */
public class DeviceStandIns extends ExternalResource {
    /**
     * The host's device id on the cloud, and the key of the relay's entry for it.
     */
    public static final String UDID = "udid-1";
    /**
     * lan picks the route to the host; bound makes before() bind the host to the logged-in user.
     */
    private final boolean lan, bound;
    public HostDevice host;
    public CloudServer cloud;
    public LongConnServer longConn;
    public User user;
    /** One cloud for all the tests of a class (its JVM): the app's cloud clients keep the first address they are given. */
    private static CloudServer classCloud;

    /** A test's rule: started before each test, once the app and its preferences exist (or by the test itself). */
    public DeviceStandIns(boolean lan, boolean bound) {
        this.lan = lan;
        this.bound = bound;
    }

    /** As above, with the test class's own cloud stand-in, which the class stops. */
    public DeviceStandIns(boolean lan, boolean bound, CloudServer classCloud) {
        this(lan, bound);
        // Stored statically, so before() uses this cloud instead of starting its own.
        DeviceStandIns.classCloud = classCloud;
    }

    @Override
    public void before() throws Exception {
        // A fresh host for every test; after() closes it.
        host = new HostDevice(0, 0, 0);
        // Started once and kept for every later test in the JVM; after() never stops it.
        if (classCloud == null) classCloud = new CloudServer().start(0);
        cloud = classCloud;
        // Without LAN access, the relay maps UDID to the host's command and push ports; with it,
        // the relay is empty.
        longConn = new LongConnServer(lan ? new HostRelay() : new HostRelay().add(UDID, host.tcpPort(), host.pushPort()));
        // Registers the host with the cloud under UDID and the host's own id, so binding and
        // lookups by UDID find it.
        cloud.addDevice(UDID, host.hostId, "barcode-1", "Stand-in Host", "BA007");
        longConn.start(0, 0);
        int nowhere;
        // Opens a UDP and a TCP socket on free ports and keeps the larger number; both close at
        // the end of the block. With 40001 and 40123, for example, nowhere is 40123.
        try (DatagramSocket udp = new DatagramSocket(); ServerSocket tcp = new ServerSocket(0)) {
            nowhere = Math.max(udp.getLocalPort(), tcp.getLocalPort());
        }
        // Off the LAN, all three host ports get the same unused number.
        System.setProperty("ba.udp.port", String.valueOf(lan ? host.udpPort() : nowhere));
        System.setProperty("ba.tcp.port", String.valueOf(lan ? host.tcpPort() : nowhere));
        System.setProperty("ba.push.port", String.valueOf(lan ? host.pushPort() : nowhere));
        // Port 0 for the app's UDP listener lets the system choose one.
        System.setProperty("ba.udp.listen.port", "0");
        System.setProperty("banet.baseUrl", cloud.baseUrl());
        // The device API lives on the same server, at /api/device/ in place of the base path.
        System.setProperty("banet.deviceUrl", cloud.baseUrl().replace(CloudServer.BASE_PATH, "/api/device/"));
        System.setProperty("velredor.longconn.sessionUrl", longConn.sessionUrl());
        // No update server: the main screen's update check fails here, on this machine.
        System.setProperty("velredor.update.url", cloud.baseUrl());
        // Every test starts logged in as this phone's user.
        user = login(cloud, "13900000001");
        if (bound) {
            // Binding must answer success 200, or the rule fails before the test runs.
            assertEquals(200, first(DeviceApi.bindDevice(user.userAccountId, user.userToken, UDID)).success);
        }
    }

    /** Registers the phone's user on the cloud stand-in and stores its session as LoginActivity does. */
    public static User login(CloudServer cloud, String phone) {
        // Asks for a registration code, which the server keeps for smsCode to return.
        ApiClient.getApi().sendMsg(new SendMsg(phone, SendMsg.REGISTER)).blockingFirst();
        // Registers with the same encoded password that the login below sends.
        ApiClient.getApi().register(new RegisterInfo(new User(phone, TokenEncoder.encode("secret1")),
                cloud.smsCode(phone, SendMsg.REGISTER))).blockingFirst();
        LoginInfo info = new LoginInfo();
        info.userPhone = phone;
        info.password = TokenEncoder.encode("secret1");
        info.loginType = "AndroidApp";
        // The returned User carries the token and ids stored below; calling login again for
        // another phone replaces the stored session.
        User u = ApiClient.getApi().login(info).blockingFirst().data;
        PublicPreferences.getInstance().putString("token", u.userToken);
        PublicPreferences.getInstance().putString("user", JSON.toJSONString(u));
        PublicPreferences.getInstance().putString("userId", u.userId);
        return u;
    }

    /** The main screen as the launcher opens it, with the service that it starts (one a test class). */
    public MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainService is created directly, alongside the screen.
        Robolectric.buildService(MainService.class).create();
        return main;
    }

    /** The bind-info page that the nearby-device list opens for the host, once the main screen's search has found it. */
    public HostBindInfoActivity nearbyHostsBindInfo() {
        openMain();
        // The main screen's search has found the host and holds its push link, which the refresh drops.
        await(() -> OkSocket.open(new ConnectionInfo("127.0.0.1", NetHelper.pushPort())).isConnect());
        AddNearbyDeviceActivity nearby = Robolectric.buildActivity(AddNearbyDeviceActivity.class).setup().get();
        RecyclerView list = nearby.findViewById(R.id.device_list);
        // The nearby list fills once its search answers; its first row is then laid out and
        // tapped.
        await(() -> list.getAdapter().getItemCount() > 0);
        laidOut(list).getChildAt(0).performClick();
        // The tap starts HostBindInfoActivity, which next builds from its intent.
        return next(nearby, HostBindInfoActivity.class);
    }

    /** The device tab's room list, once a room row has the host's channel. */
    public static RecyclerView roomList(MainActivity main) {
        // get() throws if the main screen has no DeviceFragment, and likewise below if there is no
        // MyDeviceFragment.
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceFragment).findFirst().get();
        RecyclerView list = tab.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyDeviceFragment).findFirst().get().getView().findViewById(R.id.recyclerview);
        // The list is laid out only after a room row with a channel exists, so its rows get views.
        await(() -> firstRoom(list) >= 0);
        return laidOut(list);
    }

    public static int firstRoom(RecyclerView list) {
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) list.getAdapter();
        // A null adapter counts as no rows, giving -1.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Other item types, and rooms without a channel, are skipped; the index of the first
            // room row with a channel is returned.
            if (adapter.getItem(i) instanceof NearbyRoomItem && ((NearbyRoomItem) adapter.getItem(i)).channel != null) return i;
        }
        return -1;
    }

    /** The room's power state as the host tells it, asked on the LAN (hostIp) or through the long connection (null). */
    public String devStat(String room, String hostIp) {
        return first(new DeviceRequest(room, UDID, host.hostId, hostIp).getChannelStatInfo()).devStat;
    }

    /** The host's settings, opened from its menu on the device tab. */
    public HostSettingActivity hostSettings() {
        MainActivity main = openMain();
        RecyclerView list = roomList(main);
        // The row just above the first room carries the menu icon tapped here; firstRoom must be
        // at least 1, or no holder is found.
        list.findViewHolderForAdapterPosition(firstRoom(list) - 1).itemView.findViewById(R.id.menu_iv).performClick();
        return next(main, HostSettingActivity.class);
    }

    @Override
    public void after() {
        // Only the per-test servers close; the class cloud stays up for the next test.
        longConn.close();
        host.close();
    }

    public static void await(BooleanSupplier done) {
        // Robolectric's main looper runs only when idled: the app's main-thread steps run here.
        boolean ok = done.getAsBoolean();
        // At most 600 rounds of 50 ms, about 30 seconds; a condition already true returns without
        // sleeping or idling.
        for (int i = 0; i < 600 && !ok; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure instead of being ignored.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    /** As await, but the main looper's clock moves on too: delayed steps and the frames that lay out new rows run. */
    public static void awaitFrames(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 steps of 20 ms, about 20 seconds both in real time and on the looper's clock.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first answer of a request that answers on the main thread. */
    public static <T> T first(Flowable<T> request) {
        // test() subscribes at once, and the wait ends on the first value or an error;
        // assertNoErrors turns an error into a failure carrying it.
        TestSubscriber<T> s = request.test();
        await(() -> s.valueCount() > 0 || s.errorCount() > 0);
        return s.assertNoErrors().values().get(0);
    }

    /** The list laid out, so that its rows have views. */
    public static RecyclerView laidOut(RecyclerView list) {
        // Measured and laid out as a 1080 by 1920 screen, so that rows within that height are
        // created as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps the row of the list that shows text. */
    public static void tapRow(RecyclerView list, String text) {
        laidOut(list);
        // Only laid-out rows are searched, so a row below the 1920-pixel height is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The activity of the given type that the given one starts (skipping any other), created from its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        await(() -> {
            do {
                // Each call takes one started intent off the queue, so intents for other screens,
                // or with no component, are dropped as the loop passes them.
                started[0] = shadowOf(from).getNextStartedActivity();
            } while (started[0] != null && (started[0].getComponent() == null
                    || !type.getName().equals(started[0].getComponent().getClassName())));
            return started[0] != null;
        });
        // The matching intent builds and sets up the screen, the one the tap would have started.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
