/*
 * Opens the play-list screen on a three-song queue, checks a row's title, taps the third song, and
 * expects it to play without the queue changing.
 */
package com.torbevan.velredor.velredor.playinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.BaMusicHostTest;
import com.torbevan.velredor.velredor.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The play list shows the room's queue by name, and a tapped song plays in place. */
public class BAAudioPlayInfoPlayListTapTest extends BaMusicHostTest {

    @Test
    public void tappedSongOfQueuePlays() throws Exception {
        BAAudioPlayInfoPlayListActivity page = Robolectric.buildActivity(BAAudioPlayInfoPlayListActivity.class).setup().get();
        ListView list = listed("queue listed", page.findViewById(R.id.audio_play_info_play_list_view_list_view), 3);
        View row = list.getAdapter().getView(2, null, list);
        // A row title joins the song name and the singer with three dashes.
        assertEquals("Track 3---Singer 1",
                ((TextView) row.findViewById(R.id.audio_play_info_play_list_item_title_text_view)).getText().toString());

        list.performItemClick(row, 2, 2);

        JSONObject state = roomStateWhen("song played", s -> "103".equals(playingId(s)));
        assertEquals("playing", state.getString("playStat"));
        // The queue still has 3 songs, so tapping plays inside the existing queue instead of
        // replacing it.
        assertEquals(3, queue().playListCount());
    }
}
