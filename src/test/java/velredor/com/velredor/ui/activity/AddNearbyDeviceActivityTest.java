package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertTrue;
import static velredor.com.velredor.DeviceStandIns.await;
import static velredor.com.velredor.DeviceStandIns.first;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        HostBindInfoActivity bindInfo = standIns.nearbyHostsBindInfo();
        bindInfo.findViewById(R.id.bind_button).performClick();
        await(bindInfo::isFinishing);
        String devices = first(DeviceApi.queryDevices(standIns.user.userAccountId, standIns.user.userToken)).data;
        // The device list comes back as one string, so the check is a substring match, and the
        // whole list serves as the failure message.
        assertTrue(devices, devices.contains(DeviceStandIns.UDID));
    }
}
