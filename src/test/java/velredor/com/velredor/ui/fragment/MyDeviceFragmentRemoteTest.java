package velredor.com.velredor.ui.fragment;

import static velredor.com.velredor.DeviceStandIns.roomList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velredor.com.velredor.DeviceStandIns;

/** The device tab's power button with no host on the LAN: the cloud says the device is online. */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceFragmentRemoteTest {
    private DeviceStandIns standIns;

    @Before
    public void start() throws Exception {
        standIns = new DeviceStandIns(false, true);
        standIns.cloud.setOnline(DeviceStandIns.UDID, true);
    }

    @After
    public void stop() {
        standIns.close();
    }

    @Test
    public void roomPowerButtonTurnsTheRoomOnAndOffThroughTheLongConnection() {
        MyDeviceFragmentTest.powerOnAndOff(standIns, roomList(standIns.openMain()), null);
    }
}
