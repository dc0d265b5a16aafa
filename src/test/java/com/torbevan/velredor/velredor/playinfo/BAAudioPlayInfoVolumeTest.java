/*
 * Moves the volume bar of the play-info screen to 20 and waits for the room's state on the host to
 * report volume 20.
 */
package com.torbevan.velredor.velredor.playinfo;

import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.torbevan.velredor.velredor.BaMusicHostTest;
import com.torbevan.velredor.velredor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Dragging the volume bar of the play-info screen sets the room's volume on the stand-in host. */
public class BAAudioPlayInfoVolumeTest extends BaMusicHostTest {

    @Test
    public void volumeBarSetsRoomVolumeOnHost() throws Exception {
        BAAudioPlayInfoActivity activity = Robolectric.buildActivity(BAAudioPlayInfoActivity.class).setup().get();

        SeekBar bar = activity.findViewById(R.id.audio_play_info_volume_seek_bar);
        bar.setProgress(20);
        // setProgress alone does not end a touch, so onStopTrackingTouch is called directly, as
        // when a drag is released.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        roomStateWhen("room's volume set on the host", s -> s.optInt("volume") == 20);
    }
}
