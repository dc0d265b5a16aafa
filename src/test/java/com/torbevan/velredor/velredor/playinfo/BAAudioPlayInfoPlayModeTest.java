package com.torbevan.velredor.velredor.playinfo;

import android.widget.TextView;

import com.torbevan.velredor.velredor.BaHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual.BA_PLAY_MODE_TYPE;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The play-mode button of the play-info screen moves the room's play mode on the stand-in host from normal to circle. */
public class BAAudioPlayInfoPlayModeTest extends BaHostTest {

    @Test
    public void playModeButtonSetsModeOnHost() throws Exception {
        Object[] opened = new Object[1];
        // Switches the room on and waits for the confirmation before the screen opens, so that a
        // playing song is shown.
        BADataCenter.getInstance().switchRoomState("open", room, "127.0.0.1", (data, ok, error) -> opened[0] = ok);
        await("room on", () -> Boolean.TRUE.equals(opened[0]));
        BAAudioPlayInfoActivity activity = Robolectric.buildActivity(BAAudioPlayInfoActivity.class).setup().get();
        TextView song = activity.findViewById(R.id.audio_play_info_song_name_text_view);
        await("playing song shown", () -> "Track 1".contentEquals(song.getText()));

        activity.findViewById(R.id.audio_play_info_play_mode_image_btn).performClick();
        Object[] mode = new Object[1];
        // Each round that has not yet seen circle mode sends a new fetch. Its reply arrives
        // asynchronously and is checked in a later round.
        await("mode stored", () -> {
            if (mode[0] == BA_PLAY_MODE_TYPE.BA_CIRCLE_PLAY_MODE) return true;
            BADataCenter.getInstance().fetchPlayMode(room, (data, ok, error) -> mode[0] = data);
            return false;
        });
    }
}
