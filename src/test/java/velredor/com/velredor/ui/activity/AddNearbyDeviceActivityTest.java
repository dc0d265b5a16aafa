package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertTrue;
import static velredor.com.velredor.DeviceStandIns.await;
import static velredor.com.velredor.DeviceStandIns.first;
import static velredor.com.velredor.DeviceStandIns.laidOut;
import static velredor.com.velredor.DeviceStandIns.next;

import androidx.recyclerview.widget.RecyclerView;

import com.velredor.android.baapi.net.NetHelper;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.R;
import velredor.com.velredor.api.DeviceApi;

/** Binding a host found on the LAN, which the cloud knows but no account has bound yet. */
@RunWith(RobolectricTestRunner.class)
public class AddNearbyDeviceActivityTest {
    @Rule
    public final DeviceStandIns standIns = new DeviceStandIns(true, false);

    @Test
    public void nearbyHostIsBoundAndShowsInTheCloudDeviceList() {
        standIns.openMain();
        // The main screen's search has found the host and holds its push link, which the refresh drops.
        await(() -> OkSocket.open(new ConnectionInfo("127.0.0.1", NetHelper.pushPort())).isConnect());
        AddNearbyDeviceActivity nearby = Robolectric.buildActivity(AddNearbyDeviceActivity.class).setup().get();
        RecyclerView list = nearby.findViewById(R.id.device_list);
        await(() -> list.getAdapter().getItemCount() > 0);
        laidOut(list).getChildAt(0).performClick();

        HostBindInfoActivity bindInfo = next(nearby, HostBindInfoActivity.class);
        bindInfo.findViewById(R.id.bind_button).performClick();
        await(bindInfo::isFinishing);
        String devices = first(DeviceApi.queryDevices(standIns.user.userAccountId, standIns.user.userToken)).data;
        assertTrue(devices, devices.contains(DeviceStandIns.UDID));
    }
}
