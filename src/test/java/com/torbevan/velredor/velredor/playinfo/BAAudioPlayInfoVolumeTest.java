package com.torbevan.velredor.velredor.playinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import com.torbevan.velredor.velredor.BaHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Dragging the volume bar of the play-info screen sets the room's volume on the stand-in host. */
public class BAAudioPlayInfoVolumeTest extends BaHostTest {

    @Test
    public void volumeBarSetsRoomVolumeOnHost() throws Exception {
        BAAudioPlayInfoActivity activity = Robolectric.buildActivity(BAAudioPlayInfoActivity.class).setup().get();

        SeekBar bar = activity.findViewById(R.id.audio_play_info_volume_seek_bar);
        bar.setProgress(20);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        JSONObject[] state = new JSONObject[1];
        for (int i = 0; i < 400 && (state[0] == null || state[0].optInt("volume") != 20); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (i % 10 == 9) {
                String ask = "{\"sendId\":\"test\",\"recvId\":\"" + room + "\",\"cmd\":\"GetRoomStatInfo\",\"direction\":\"request\",\"arg\":{}}";
                BADataCenter.getInstance().socketCenter.transferTCPData(ask, "127.0.0.1", (data, ok, error) -> state[0] = data == null ? null : data.optJSONObject("arg"));
            }
        }
        assertTrue("host answered", state[0] != null);
        assertEquals(20, state[0].optInt("volume"));
    }
}
