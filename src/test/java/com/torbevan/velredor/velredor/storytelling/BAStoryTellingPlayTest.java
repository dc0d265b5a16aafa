/*
 * Opens storytelling, goes from the main menu to the category grid, taps History, opens the one
 * album listed, and taps a part. The room must then play id 7022 from cloudStoryTelling, with all
 * of the album's parts queued from the first. Each click is followed by idling the main looper so
 * the next list is filled before it is read.
 */
package com.torbevan.velredor.velredor.storytelling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.BaMusicHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;
import com.torbevan.velredor.velredor.mainpage.BAMainContentView.BAMainPageActionType;

import org.json.JSONObject;
import org.junit.Test;

/** Storytelling: a category lists its albums, an album its parts, and a tapped part plays with its album in the room. */
public class BAStoryTellingPlayTest extends BaMusicHostTest {

    @Test
    public void partOfCategoryAlbumPlaysWithItsAlbum() throws Exception {
        BAMainActivity main = openPage(BAMainPageActionType.StoryTelling);
        ((ListView) main.findViewById(R.id.story_telling_main_menu_content_view_list_view)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = listed("categories listed", main.findViewById(R.id.story_telling_category_list_view), 1);
        GridLayout row = (GridLayout) ((ViewGroup) categories.getAdapter().getView(0, null, categories))
                .findViewById(R.id.story_telling_category_list_item_grid_layout_view);
        // Child 2 of the first grid row is the History button; its text is checked before clicking
        // so a reordered grid fails here.
        assertEquals("History", ((TextView) row.getChildAt(2)).getText().toString());
        row.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView albums = listed("albums listed", main.findViewById(R.id.story_telling_album_list_view), 1);
        albums.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Four rows are the header and three parts; position 2 is the second part.
        ListView parts = listed("header and parts listed", main.findViewById(R.id.story_telling_song_list_list_view), 4);
        parts.performItemClick(null, 2, 2);

        JSONObject state = roomStateWhen("part played", s -> "7022".equals(playingId(s)));
        assertEquals("cloudStoryTelling", state.getJSONObject("media").getString("mediaSrc"));
        BAAudioPlayListDataHolder queue = queue();
        // Three queued parts starting with History part 1 mean the whole album is queued.
        assertEquals(3, queue.playListCount());
        assertEquals("History part 1", queue.audioInfoDataHolderWithIndex(0).sectionName);
    }
}
