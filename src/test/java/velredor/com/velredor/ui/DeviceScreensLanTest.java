package velredor.com.velredor.ui;

import static org.junit.Assert.assertEquals;
import static velredor.com.velredor.DeviceStandIns.await;
import static velredor.com.velredor.DeviceStandIns.first;
import static velredor.com.velredor.DeviceStandIns.laidOut;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velredor.banet.bean.User;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.R;
import velredor.com.velredor.adapter.NearbyRoomItem;
import velredor.com.velredor.api.DeviceApi;
import velredor.com.velredor.api.DeviceRequest;
import velredor.com.velredor.ui.activity.MainActivity;
import velredor.com.velredor.ui.fragment.DeviceFragment;
import velredor.com.velredor.ui.fragment.MyDeviceFragment;

/** The device screens with the stand-in host on the LAN and the device bound in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensLanTest {
    private static DeviceStandIns standIns;

    @Before
    public void start() throws Exception {
        if (standIns != null) return;
        // Here rather than in @BeforeClass: the app (and its preferences) exists from @Before on.
        standIns = new DeviceStandIns(true);
        User u = standIns.user;
        assertEquals(200, first(DeviceApi.bindDevice(u.userAccountId, u.userToken, DeviceStandIns.UDID)).success);
    }

    @AfterClass
    public static void stop() {
        standIns.close();
    }

    /** The device tab's room list, once its rooms come from the host found on the LAN. */
    static RecyclerView roomList(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceFragment).findFirst().get();
        RecyclerView list = tab.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyDeviceFragment).findFirst().get().getView().findViewById(R.id.recyclerview);
        await(() -> firstRoom(list) >= 0);
        return laidOut(list);
    }

    static int firstRoom(RecyclerView list) {
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof NearbyRoomItem && ((NearbyRoomItem) adapter.getItem(i)).channel != null) return i;
        }
        return -1;
    }

    static String devStat(String room, String hostIp) {
        return first(new DeviceRequest(room, DeviceStandIns.UDID, standIns.host.hostId, hostIp).getChannelStatInfo()).devStat;
    }

    @Test
    public void roomPowerButtonTurnsTheRoomOnAndOff() throws Exception {
        RecyclerView list = roomList(DeviceStandIns.openMain());
        int row = firstRoom(list);
        String room = ((NearbyRoomItem) ((FlexibleAdapter<?>) list.getAdapter()).getItem(row)).channel.roomId;
        assertEquals("close", devStat(room, "127.0.0.1"));

        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.play_pause_iv).performClick();
        await(() -> "open".equals(devStat(room, "127.0.0.1")));
        laidOut(list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.play_pause_iv).performClick();
        await(() -> "close".equals(devStat(room, "127.0.0.1")));
    }
}
