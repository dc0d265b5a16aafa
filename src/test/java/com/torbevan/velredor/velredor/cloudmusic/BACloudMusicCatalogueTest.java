/*
 * Robolectric tests of the cloud music page against the host set up by BaMusicHostTest. Each test
 * opens the page, waits for a list to fill, taps through to a song list and checks that the tapped
 * song plays with its whole list queued. tapAndExpect is the shared ending, and idling the main
 * looper after each tap runs the posted UI work before the next list is looked up. One test checks
 * instead that a tap outside the singer page closes only that page.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.BaMusicHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;
import com.torbevan.velredor.velredor.mainpage.BAMainContentView.BAMainPageActionType;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The cloud music page's categories, singers and albums list the host's catalogue, and a tapped song
 * plays with its list in the room. Song lists have a header row at position 0.
 */
public class BACloudMusicCatalogueTest extends BaMusicHostTest {

    /**
     * Positions count the header row, so position 1 is the first song. After the tap, the test
     * waits for the room state's playing id to equal songId, then checks that the media source is
     * cloudMusic and that the queue holds queueSize songs.
     */
    private void tapAndExpect(AbsListView list, int position, String songId, int queueSize) throws Exception {
        list.performItemClick(null, position, position);
        JSONObject state = roomStateWhen("song played", s -> songId.equals(playingId(s)));
        assertEquals("cloudMusic", state.getJSONObject("media").getString("mediaSrc"));
        assertEquals(queueSize, queue().playListCount());
    }

    @Test
    public void songOfCategoryPlaysWithTheCategory() throws Exception {
        BAMainActivity main = openPage(BAMainPageActionType.CloudMusic);
        ListView groups = listed("category groups listed", main.findViewById(R.id.cloud_music_song_category_List_view), 1);
        // Calling getView with a null convertView builds a fresh row of the first group outside
        // the list, so its grid can be inspected.
        GridLayout row = (GridLayout) ((ViewGroup) groups.getAdapter().getView(0, null, groups))
                .findViewById(R.id.cloud_music_song_category_list_section_grid_layout_view);
        // The third cell of that grid must read Lively before it is clicked.
        TextView lively = (TextView) row.getChildAt(2);
        assertEquals("Lively", lively.getText().toString());
        lively.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView songs = listed("category's songs listed", main.findViewById(R.id.cloud_music_song_category_song_list_view_list_view), 6);
        // Tapping the first song must queue 5 songs, the category's list rather than only the
        // tapped song.
        tapAndExpect(songs, 1, "322", 5);
    }

    @Test
    public void songOfSingerPlaysWithTheSingersSongs() throws Exception {
        BAMainActivity main = openPage(BAMainPageActionType.CloudMusic);
        main.findViewById(R.id.cloud_music_content_view_singer_list_btn).performClick();
        ListView singers = listed("singers listed", main.findViewById(R.id.cloud_music_singer_list_view), 3);
        singers.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        ListView songs = listed("singer's songs listed", main.findViewById(R.id.cloud_music_singer_info_list_view), 4);
        // The song at position 3 is expected to be 323, with the singer's 3 songs in the queue.
        tapAndExpect(songs, 3, "323", 3);
    }

    @Test
    public void tapOnTheSingersPageClosesOnlyThatPage() throws Exception {
        BAMainActivity main = openPage(BAMainPageActionType.CloudMusic);
        main.findViewById(R.id.cloud_music_content_view_singer_list_btn).performClick();
        ListView singers = listed("singers listed", main.findViewById(R.id.cloud_music_singer_list_view), 3);
        singers.performItemClick(null, 1, 1);
        View singerPage = ((ViewGroup) topPage(main)).getChildAt(0);
        // A down and an up at (-1, -1), outside the page's bounds and 50 ms apart, make a tap
        // outside the singer page.
        singerPage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1, -1, 0));
        singerPage.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, -1, -1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The singer's page must be gone while the singers list under it stays.
        assertNull(main.findViewById(R.id.cloud_music_singer_info_list_view));
        assertNotNull(main.findViewById(R.id.cloud_music_singer_list_view));
    }

    @Test
    public void songOfAlbumPlaysWithTheAlbum() throws Exception {
        BAMainActivity main = openPage(BAMainPageActionType.CloudMusic);
        main.findViewById(R.id.cloud_music_content_view_album_list_btn).performClick();
        AbsListView albums = main.findViewById(R.id.cloud_music_album_grid_view);
        // The album grid is waited on by hand until its adapter reports three albums; position 2
        // then taps the third one.
        await("albums listed", () -> albums.getAdapter() != null && albums.getAdapter().getCount() == 3);
        albums.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        ListView songs = listed("album's songs listed", main.findViewById(R.id.cloud_music_album_info_song_list_view), 4);
        tapAndExpect(songs, 1, "331", 3);
    }
}
