/*
 * Opens the main screen, reads the cloud top lists, opens the second list and taps the second of
 * its three songs. It then polls the host's room state until that song plays and reads the room's
 * queue. A queue of all three songs, starting with the first, shows that the whole list was
 * queued, not just the tapped song.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.torbevan.velredor.velredor.BaMusicHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopListDataHolder;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Tapping a song of a cloud top list plays that list in the room: the stand-in host's queue holds it. */
public class BACloudMusicTopInfoPlayTest extends BaMusicHostTest {

    @Test
    public void songOfTopListPlaysTheListInRoom() throws Exception {
        BAMainActivity main = Robolectric.buildActivity(BAMainActivity.class).setup().get();
        BACloudSourceTopListDataHolder[] top = new BACloudSourceTopListDataHolder[1];
        // The callback stores the result in an array that the await condition reads.
        BADataCenter.getInstance().fetchCloudSourceTopList((data, ok, error) -> top[0] = (BACloudSourceTopListDataHolder) data);
        await("top lists read", () -> top[0] != null);

        // Index 1 is the second top list; idling the looper lets its song page build.
        main.cloudMusicContentViewDidSelectTopInfo(top[0].topInfoDataHolderWithIndex(1));
        shadowOf(Looper.getMainLooper()).idle();
        ListView songs = listed("songs listed", main.findViewById(R.id.cloud_music_rank_song_list_view), 3);
        // Position 1 is the second song, whose id 2002 the room state is polled for.
        songs.performItemClick(null, 1, 1);

        JSONObject state = roomStateWhen("list played", st -> "2002".equals(playingId(st)));
        assertEquals("playing", state.getString("playStat"));
        BAAudioPlayListDataHolder queue = queue();
        assertEquals(3, queue.playListCount());
        assertEquals("2001", queue.audioInfoDataHolderWithIndex(0).songID);
    }
}
