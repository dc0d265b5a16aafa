package velredor.com.velredor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static velredor.com.velredor.DeviceStandIns.await;
import static velredor.com.velredor.DeviceStandIns.firstRoom;
import static velredor.com.velredor.DeviceStandIns.laidOut;
import static velredor.com.velredor.DeviceStandIns.roomList;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.R;
import velredor.com.velredor.adapter.NearbyRoomItem;

/** The device tab's power button, with the stand-in host on the LAN and bound in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceFragmentTest {
    @Rule
    public final DeviceStandIns standIns = new DeviceStandIns(true, true);

    /** Taps the power button of the list's first room twice: on, then off; hostIp null asks through the long connection. */
    static void powerOnAndOff(DeviceStandIns standIns, RecyclerView list, String hostIp) {
        // Index of the first room row in the adapter, which may be preceded by other rows.
        int row = firstRoom(list);
        String room = ((NearbyRoomItem) ((FlexibleAdapter<?>) list.getAdapter()).getItem(row)).channel.roomId;
        // The room must start off. Otherwise the first tap would send "close" and the waits would
        // not match.
        assertEquals("close", standIns.devStat(room, hostIp));
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.play_pause_iv).performClick();
        await(() -> "open".equals(standIns.devStat(room, hostIp)));
        // The row follows the host's NotifyDevStat push; the button sends the opposite of what the row shows.
        await(() -> "已开启".equals(status(list, row)));
        // laidOut first, since the status update can rebind the row and replace the earlier view
        // holder.
        laidOut(list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.play_pause_iv).performClick();
        await(() -> "close".equals(standIns.devStat(room, hostIp)));
        await(() -> "已关闭".equals(status(list, row)));
    }

    private static String status(RecyclerView list, int row) {
        return ((TextView) laidOut(list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.status_tv)).getText().toString();
    }

    @Test
    public void roomPowerButtonTurnsTheRoomOnAndOffOnTheLan() {
        powerOnAndOff(standIns, roomList(standIns.openMain()), "127.0.0.1");
    }
}
