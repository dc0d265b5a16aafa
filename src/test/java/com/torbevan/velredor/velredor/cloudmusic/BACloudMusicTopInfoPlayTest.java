package com.torbevan.velredor.velredor.cloudmusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.torbevan.velredor.velredor.BaHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopListDataHolder;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Tapping a song of a cloud top list plays that list in the room: the stand-in host's queue holds it. */
public class BACloudMusicTopInfoPlayTest extends BaHostTest {

    @Test
    public void songOfTopListPlaysTheListInRoom() throws Exception {
        BAMainActivity main = Robolectric.buildActivity(BAMainActivity.class).setup().get();
        BACloudSourceTopListDataHolder[] top = new BACloudSourceTopListDataHolder[1];
        BADataCenter.getInstance().fetchCloudSourceTopList((data, ok, error) -> top[0] = (BACloudSourceTopListDataHolder) data);
        await("top lists read", () -> top[0] != null);

        main.cloudMusicContentViewDidSelectTopInfo(top[0].topInfoDataHolderWithIndex(1));
        shadowOf(Looper.getMainLooper()).idle();
        ListView songs = main.findViewById(R.id.cloud_music_rank_song_list_view);
        await("songs listed", () -> songs.getAdapter() != null && songs.getAdapter().getCount() == 3);
        songs.performItemClick(null, 1, 1);

        BAAudioPlayListDataHolder[] queue = new BAAudioPlayListDataHolder[1];
        JSONObject[] state = new JSONObject[1];
        await("list played", () -> {
            // The room plays its own queue until the tapped list's command reaches the host.
            if (state[0] != null && "2002".equals(state[0].optJSONObject("arg").optJSONObject("media").optString("songId"))) return true;
            BADataCenter.getInstance().fetchRoomState(room, (data, ok, error) -> state[0] = (JSONObject) data);
            return false;
        });
        assertEquals("2002", state[0].getJSONObject("arg").getJSONObject("media").getString("songId"));
        assertEquals("playing", state[0].getJSONObject("arg").getString("playStat"));
        BADataCenter.getInstance().fetchPlayingList(room, "1", (data, ok, error) -> queue[0] = (BAAudioPlayListDataHolder) data);
        await("queue read", () -> queue[0] != null);
        assertEquals(3, queue[0].playListCount());
        assertEquals("2001", queue[0].audioInfoDataHolderWithIndex(0).songID);
    }
}
