package velredor.com.velredor.ui.fragment;

import static velredor.com.velredor.DeviceStandIns.roomList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velredor.com.velredor.DeviceStandIns;

/** The device tab's power button with no host on the LAN: the cloud says the device is online. */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceFragmentRemoteTest {
    @Rule
    public final DeviceStandIns standIns = new DeviceStandIns(false, true);

    @Test
    public void roomPowerButtonTurnsTheRoomOnAndOffThroughTheLongConnection() {
        // Without this flag the cloud would report the device offline, with nothing on the LAN to
        // fall back to.
        standIns.cloud.setOnline(DeviceStandIns.UDID, true);
        // A null hostIp reads the room state through the long connection too.
        MyDeviceFragmentTest.powerOnAndOff(standIns, roomList(standIns.openMain()), null);
    }
}
