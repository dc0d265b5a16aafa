/*
 * Robolectric tests of the play-info screen against the room host set up by BaHostTest. Each test
 * first switches the room on through BADataCenter and waits for the callback's ok flag. It then
 * opens BAAudioPlayInfoActivity, taps a button and polls the host until the room's state changes.
 * Polling asks again on every await round and keeps the last reply in a one-element array, since
 * lambdas can only capture effectively final variables.
 */
package com.torbevan.velredor.velredor.playinfo;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.TextView;

import com.torbevan.velredor.velredor.BaHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual.BA_PLAY_MODE_TYPE;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The play-mode button of the play-info screen moves the room's play mode on the stand-in host from normal to circle. */
public class BAAudioPlayInfoPlayModeTest extends BaHostTest {

    @Test
    public void playModeButtonSetsModeOnHost() throws Exception {
        Object[] opened = new Object[1];
        BADataCenter.getInstance().switchRoomState("open", room, "127.0.0.1", (data, ok, error) -> opened[0] = ok);
        await("room on", () -> Boolean.TRUE.equals(opened[0]));
        BAAudioPlayInfoActivity activity = Robolectric.buildActivity(BAAudioPlayInfoActivity.class).setup().get();
        TextView song = activity.findViewById(R.id.audio_play_info_song_name_text_view);
        // Waiting for the song name ensures the screen has received the room state before the
        // button is pressed.
        await("playing song shown", () -> "Track 1".contentEquals(song.getText()));

        activity.findViewById(R.id.audio_play_info_play_mode_image_btn).performClick();
        Object[] mode = new Object[1];
        // Each round checks the last reply before asking again, so the mode stored by the click
        // shows up on a later round; the test passes once it reads circle.
        await("mode stored", () -> {
            if (mode[0] == BA_PLAY_MODE_TYPE.BA_CIRCLE_PLAY_MODE) return true;
            BADataCenter.getInstance().fetchPlayMode(room, (data, ok, error) -> mode[0] = data);
            return false;
        });
    }

    /** Waits until the stand-in host reports the room's play state as want. */
    private void awaitPlayState(String what, BA_CHANNEL_PLAY_STATE_TYPE want) throws InterruptedException {
        Object[] state = new Object[1];
        await(what, () -> {
            // A reply equal to want ends the wait; otherwise a new fetch is started and the next
            // round looks at its result.
            if (state[0] == want) return true;
            BADataCenter.getInstance().fetchPlayState(room, (data, ok, error) -> state[0] = data);
            return false;
        });
    }

    @Test
    public void playButtonAfterAStopStartsPlaybackAgain() throws Exception {
        Object[] opened = new Object[1];
        BADataCenter.getInstance().switchRoomState("open", room, "127.0.0.1", (data, ok, error) -> opened[0] = ok);
        await("room on", () -> Boolean.TRUE.equals(opened[0]));
        // Resuming and then waiting for PLAYING puts the room in a known playing state before the
        // screen opens, so the play button starts out selected.
        BADataCenter.getInstance().modifyPlayState(room, BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_RESUME);
        awaitPlayState("room playing", BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PLAYING);
        ActivityController<BAAudioPlayInfoActivity> screen = Robolectric.buildActivity(BAAudioPlayInfoActivity.class).setup();
        ImageButton play = screen.get().findViewById(R.id.audio_play_info_play_image_btn);
        await("playing shown", play::isSelected);

        BADataCenter.getInstance().modifyPlayState(room, BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_STOP);
        awaitPlayState("room stopped", BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_STOP);
        // The stop is made on the host, not through the screen, so the screen is paused and
        // resumed before the play icon is checked.
        screen.pause().resume();
        await("stop shown", () -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.audio_play_info_play_btn);
        // A tap on play in the stopped state must bring the host back to PLAYING.
        play.performClick();
        awaitPlayState("playing again", BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PLAYING);
    }
}
