package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static velredor.com.velredor.ui.activity.LoginActivityTest.await;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velredor.android.baapi.longsocket.SocketConnector;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.HostDevice;
import velredor.com.velredor.R;
import com.velredor.banet.bean.CloudDevice;
import velredor.com.velredor.bean.RoomParams;
import velredor.com.velredor.api.RoomParamsHolder;

/** The main program's host settings pages against the stand-in host, chosen as the current host. */
@RunWith(RobolectricTestRunner.class)
public class HostSettingPagesTest {
    private HostDevice host;
    private String room;

    @Before
    public void setUp() throws Exception {
        host = new HostDevice(0, 0, 0);
        room = host.roomIds().get(0);
        System.setProperty("ba.broadcast.address", "127.0.0.1");
        System.setProperty("ba.udp.port", "" + host.udpPort());
        System.setProperty("ba.udp.listen.port", "0");
        System.setProperty("ba.tcp.port", "" + host.tcpPort());
        System.setProperty("ba.push.port", "" + host.pushPort());
        RoomParams params = new RoomParams();
        params.hostIp = "127.0.0.1";
        CloudDevice device = new CloudDevice();
        device.deviceLocalId = host.hostId;
        params.deviceList.add(device);
        RoomParamsHolder.setParams(params);
    }

    @After
    public void tearDown() {
        SocketConnector.disconnectAll();
        host.close();
        for (String key : new String[]{"ba.udp.port", "ba.udp.listen.port", "ba.tcp.port", "ba.push.port"}) {
            System.clearProperty(key);
        }
    }

    private <T extends Activity> T open(Class<T> page, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("hostId", host.hostId);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void powerOnTimerIsShownAndSwitchedOn() throws Exception {
        OnOffDetailActivity page = open(OnOffDetailActivity.class, "mChannelId", room);
        TextView onTime = page.findViewById(R.id.tv_on_time);
        await(() -> "07:00".equals(onTime.getText().toString()));
        page.findViewById(R.id.iv_on_switch).performClick();
        Thread.sleep(500);

        OnOffDetailActivity again = open(OnOffDetailActivity.class, "mChannelId", room);
        await(() -> again.findViewById(R.id.iv_on_switch).isSelected());
        assertEquals("23:00", ((TextView) again.findViewById(R.id.tv_off_time)).getText().toString());
    }
}
