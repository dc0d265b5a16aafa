/*
 * Walks the local-music page from the disk's root into a folder, taps a song, and checks that the
 * room plays it as localMusic with the folder's songs as the queue.
 */
package com.torbevan.velredor.velredor.localmusic;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.torbevan.velredor.velredor.BaMusicHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;
import com.torbevan.velredor.velredor.mainpage.BAMainContentView.BAMainPageActionType;

import org.json.JSONObject;
import org.junit.Test;

/** Local music: the disk's folders open, and a tapped song plays with its folder in the room. */
public class BALocalMusicPlayTest extends BaMusicHostTest {

    @Test
    public void songOfFolderPlaysWithItsFolder() throws Exception {
        BAMainActivity main = openPage(BAMainPageActionType.LocalMusic);
        // Row 0 is the list's header; then directories, then songs.
        ListView root = listed("disk listed", topPage(main).findViewById(R.id.local_music_content_view_list_view), 2);
        // Position 1 is the first entry after the header, the one directory the root shows.
        root.performItemClick(null, 1, 1);

        ListView folder = listed("folder listed", topPage(main).findViewById(R.id.local_music_content_view_list_view), 4);
        // Position 3 is the tapped song; the room must then play id 902.
        folder.performItemClick(null, 3, 3);

        JSONObject state = roomStateWhen("song played", s -> "902".equals(playingId(s)));
        assertEquals("localMusic", state.getJSONObject("media").getString("mediaSrc"));
        BAAudioPlayListDataHolder queue = queue();
        // The queue holds two songs starting with Local song 1, so the folder's songs are queued,
        // not only the tapped one.
        assertEquals(2, queue.playListCount());
        assertEquals("Local song 1", queue.audioInfoDataHolderWithIndex(0).songName);
    }
}
