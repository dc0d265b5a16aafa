package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velredor.android.baapi.BaApi;
import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.banet.bean.CloudDevice;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.host.HostDevice;
import velredor.com.velredor.R;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.bean.RoomParams;

/** A room's play bar on the LAN against the stand-in host: now playing, the music page, search. */
@RunWith(RobolectricTestRunner.class)
public class PlayBarMusicTest {
    private HostDevice host;
    private String room;

    @Before
    public void openRoom() throws Exception {
        host = new HostDevice(0, 0, 0);
        room = host.roomIds().get(0);
        System.setProperty("ba.broadcast.address", "127.0.0.1");
        System.setProperty("ba.udp.port", "" + host.udpPort());
        System.setProperty("ba.udp.listen.port", "0");
        System.setProperty("ba.tcp.port", "" + host.tcpPort());
        System.setProperty("ba.push.port", "" + host.pushPort());
        assertTrue(new BaApi("127.0.0.1", room).setDevStat("open", 0, 0).bean);
        // What the device tab's room tap (MyDeviceFragment.startPlayRoom) hands on to PlayBarActivity.
        CloudDevice device = new CloudDevice();
        device.deviceLocalId = host.hostId;
        device.deviceUdid = "udid-1";
        RoomParams params = new RoomParams();
        params.name = "Living room";
        params.deviceList = Collections.singletonList(device);
        params.channelId = room;
        params.hostIp = "127.0.0.1";
        params.onlyShowMusic = true;
        RoomParamsHolder.setParams(params);
    }

    @After
    public void closeHost() {
        host.close();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private ChannelStatInfo roomStat() {
        try {
            return new BaApi("127.0.0.1", room).getRoomStatInfo().bean;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playInfoOpensFromPlayBarAndItsButtonsDriveTheRoom() throws Exception {
        PlayBarActivity bar = Robolectric.buildActivity(PlayBarActivity.class).setup().get();
        await(() -> "Track 1".equals(text(bar, R.id.song_name_tv)));
        bar.findViewById(R.id.ly_scroll).performClick();
        Intent next = shadowOf(bar).getNextStartedActivity();
        assertEquals(PlayInfoActivity.class.getName(), next.getComponent().getClassName());
        PlayInfoActivity info = Robolectric.buildActivity(PlayInfoActivity.class, next).setup().get();
        await(() -> "Track 1".equals(text(info, R.id.title_tv)));

        info.findViewById(R.id.next_iv).performClick();
        await(() -> "Track 2".equals(((Music) roomStat().media).songName) && "Track 2".equals(text(info, R.id.title_tv)));
        info.findViewById(R.id.prev_iv).performClick();
        await(() -> "Track 1".equals(((Music) roomStat().media).songName) && "Track 1".equals(text(info, R.id.title_tv)));

        SeekBar volume = info.findViewById(R.id.volume_seekbar);
        info.findViewById(R.id.increaseVolumeIv).performClick();
        await(() -> roomStat().volume == 11 && volume.getProgress() == 11);
        info.findViewById(R.id.decreaseVolumeIv).performClick();
        await(() -> roomStat().volume == 10 && volume.getProgress() == 10);

        ImageView mode = info.findViewById(R.id.play_mode_iv);
        info.findViewById(R.id.play_mode_iv).performClick();
        await(() -> "circle".equals(roomStat().playMode)
                && mode.getDrawable() != null && shadowOf(mode.getDrawable()).getCreatedFromResId() == R.drawable.play_circle);
    }
}
