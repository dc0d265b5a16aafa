package velredor.com.velredor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.LoginInfo;
import com.velredor.banet.bean.RegisterInfo;
import com.velredor.banet.bean.SendMsg;
import com.velredor.banet.bean.User;
import com.velredor.banet.codec.TokenEncoder;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.cloud.CloudServer;
import standin.host.HostDevice;
import standin.longconn.HostRelay;
import standin.longconn.LongConnServer;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.velredor.ui.activity.MainActivity;

/**
 * The stand-in host, the cloud replacement (which knows the host as UDID) and the long connection,
 * with a logged-in user, for the device screens' tests. On the LAN the long connection reaches no
 * host; without it the app's host ports point where nothing listens, so the host is reached only
 * through the long connection.
 */
public class DeviceStandIns {
    public static final String UDID = "udid-1";
    public final HostDevice host = new HostDevice(0, 0, 0);
    public final CloudServer cloud = new CloudServer().start(0);
    public final LongConnServer longConn;
    public final User user;

    public DeviceStandIns(boolean lan) throws Exception {
        longConn = new LongConnServer(lan ? new HostRelay() : new HostRelay().add(UDID, host.tcpPort()));
        cloud.addDevice(UDID, host.hostId, "barcode-1", "Stand-in Host", "BA007");
        longConn.start(0, 0);
        int nowhere;
        try (DatagramSocket udp = new DatagramSocket(); ServerSocket tcp = new ServerSocket(0)) {
            nowhere = Math.max(udp.getLocalPort(), tcp.getLocalPort());
        }
        System.setProperty("ba.udp.port", String.valueOf(lan ? host.udpPort() : nowhere));
        System.setProperty("ba.tcp.port", String.valueOf(lan ? host.tcpPort() : nowhere));
        System.setProperty("ba.push.port", String.valueOf(lan ? host.pushPort() : nowhere));
        System.setProperty("ba.udp.listen.port", "0");
        System.setProperty("banet.baseUrl", cloud.baseUrl());
        System.setProperty("banet.deviceUrl", cloud.baseUrl().replace(CloudServer.BASE_PATH, "/api/device/"));
        System.setProperty("velredor.longconn.sessionUrl", longConn.sessionUrl());
        // No update server: the main screen's update check fails here, on this machine.
        System.setProperty("velredor.update.url", cloud.baseUrl());
        user = login("13900000001");
    }

    /** Registers the phone's user and stores its session as LoginActivity does. */
    public User login(String phone) {
        ApiClient.getApi().sendMsg(new SendMsg(phone, SendMsg.REGISTER)).blockingFirst();
        ApiClient.getApi().register(new RegisterInfo(new User(phone, TokenEncoder.encode("secret1")),
                cloud.smsCode(phone, SendMsg.REGISTER))).blockingFirst();
        LoginInfo info = new LoginInfo();
        info.userPhone = phone;
        info.password = TokenEncoder.encode("secret1");
        info.loginType = "AndroidApp";
        User u = ApiClient.getApi().login(info).blockingFirst().data;
        PublicPreferences.getInstance().putString2("token", u.userToken);
        PublicPreferences.getInstance().putString2("user", JSON.toJSONString(u));
        PublicPreferences.getInstance().putString2("userId", u.userId);
        return u;
    }

    /** The main screen as the launcher opens it, with the service that it starts. */
    public static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(MainService.class).create();
        return main;
    }

    public void close() {
        longConn.close();
        cloud.stop();
        host.close();
    }

    public static void await(BooleanSupplier done) {
        // Robolectric's main looper runs only when idled: the app's main-thread steps run here.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first answer of a request that answers on the main thread. */
    public static <T> T first(Flowable<T> request) {
        TestSubscriber<T> s = request.test();
        await(() -> s.valueCount() > 0 || s.errorCount() > 0);
        return s.assertNoErrors().values().get(0);
    }

    /** The list laid out, so that its rows have views. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The activity that the given one started last, created from its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
