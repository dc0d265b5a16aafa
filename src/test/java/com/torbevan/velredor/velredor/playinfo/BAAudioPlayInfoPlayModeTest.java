package com.torbevan.velredor.velredor.playinfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.VelreDorApplication;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual.BA_PLAY_MODE_TYPE;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostDevice;

/** The play-mode button of the play-info screen moves the room's play mode on the stand-in host from normal to circle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class)
public class BAAudioPlayInfoPlayModeTest {

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 100 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ok = done.getAsBoolean();
        }
        assertTrue(what, ok);
    }

    @Test
    public void playModeButtonSetsModeOnHost() throws Exception {
        try (HostDevice host = new HostDevice(18090, 20090, 0)) {
            String room = host.roomIds().get(0);
            BADataCenter.getInstance().hostIP = "127.0.0.1";
            BADataCenter.getInstance().currentChannelID = room;
            Object[] opened = new Object[1];
            BADataCenter.getInstance().switchRoomState("open", room, "127.0.0.1", (data, ok, error) -> opened[0] = ok);
            await("room on", () -> Boolean.TRUE.equals(opened[0]));
            BAAudioPlayInfoActivity activity = Robolectric.buildActivity(BAAudioPlayInfoActivity.class).setup().get();
            TextView song = activity.findViewById(R.id.audio_play_info_song_name_text_view);
            await("playing song shown", () -> "Track 1".contentEquals(song.getText()));

            activity.findViewById(R.id.audio_play_info_play_mode_image_btn).performClick();
            Object[] mode = new Object[1];
            await("mode stored", () -> {
                if (mode[0] == BA_PLAY_MODE_TYPE.BA_CIRCLE_PLAY_MODE) return true;
                BADataCenter.getInstance().fetchPlayMode(room, (data, ok, error) -> mode[0] = data);
                return false;
            });
        }
    }
}
