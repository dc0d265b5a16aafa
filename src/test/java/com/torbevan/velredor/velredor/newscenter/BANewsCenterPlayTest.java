/*
 * Opens the news page, taps the Sport category in the first row of category buttons, taps a news
 * item, and checks that the room plays it from cloudNews with the category's items queued.
 */
package com.torbevan.velredor.velredor.newscenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.BaMusicHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;
import com.torbevan.velredor.velredor.mainpage.BAMainContentView.BAMainPageActionType;

import org.json.JSONObject;
import org.junit.Test;

/** News: the categories list, a category lists its news, and a tapped item plays with its category in the room. */
public class BANewsCenterPlayTest extends BaMusicHostTest {

    @Test
    public void newsOfCategoryPlaysInRoom() throws Exception {
        BAMainActivity main = openPage(BAMainPageActionType.NewsCenter);
        ListView categories = listed("category groups listed", main.findViewById(R.id.news_center_category_list_view), 1);
        // The row view is built straight from the adapter to reach its grid of category buttons,
        // so a button can be clicked without the list laying out its rows.
        GridLayout row = (GridLayout) ((ViewGroup) categories.getAdapter().getView(0, null, categories))
                .findViewById(R.id.news_center_category_list_item_grid_layout_view);
        TextView sport = (TextView) row.getChildAt(row.getChildCount() - 1);
        assertEquals("Sport", sport.getText().toString());
        sport.performClick();
        // Runs the tasks the click queued on the main looper before the news list is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Row 0 is the list's header.
        ListView items = listed("news listed", main.findViewById(R.id.news_center_song_list_list_view), 3);
        // Position 2 is the second item after the header; the room must then play id 822.
        items.performItemClick(null, 2, 2);

        JSONObject state = roomStateWhen("news played", s -> "822".equals(playingId(s)));
        assertEquals("cloudNews", state.getJSONObject("media").getString("mediaSrc"));
        // Index 0 of the queue is the category's first item, so the queue starts at the category,
        // not at the tapped item.
        assertEquals("Sport item 1", queue().audioInfoDataHolderWithIndex(0).newsTitle);
    }
}
