/*
 * Opens the FM1 and FM2 pages of the main activity against a music host and checks what they list
 * and play. A tapped station must become the room's playing item with source localFm, and a tuner
 * with no stations must show an empty list and the search toast, then list the found stations once
 * the page is opened again.
 */
package com.torbevan.velredor.velredor.fm;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.BaMusicHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;
import com.torbevan.velredor.velredor.mainpage.BAMainContentView.BAMainPageActionType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The FM pages list the tuner's saved stations and play a tapped one in the room. */
public class BAFMListTest extends BaMusicHostTest {

    @Test
    public void tappedStationPlaysInRoom() throws Exception {
        BAMainActivity main = openPage(BAMainPageActionType.FM1);
        ListView stations = listed("stations listed", main.findViewById(R.id.fm_list_list_view), 3);
        assertEquals("FM1", ((TextView) main.findViewById(R.id.fm_list_head_text_view)).getText().toString());

        // Position 1 is the second station; the room must then report 97.4 as the playing id.
        stations.performItemClick(null, 1, 1);

        JSONObject state = roomStateWhen("station played", s -> "97.4".equals(playingId(s)));
        assertEquals("localFm", state.getJSONObject("media").getString("mediaSrc"));
        assertEquals("playing", state.getString("playStat"));
    }

    @Test
    public void emptyTunerSearchesAndListsWhatItFound() throws Exception {
        BAMainActivity main = openPage(BAMainPageActionType.FM2);
        listed("empty list shown", main.findViewById(R.id.fm_list_list_view), 0);
        // The toast text must match exactly; it is the page's notice for an empty station list.
        await("search started", () -> "没有FM列表没有电台，正在自动搜台。".equals(ShadowToast.getTextOfLatestToast()));

        // The page asked the host to search; reopened, it lists the stations the search found.
        BAMainActivity again = openPage(BAMainPageActionType.FM2);
        listed("found stations listed", again.findViewById(R.id.fm_list_list_view), 4);
    }
}
