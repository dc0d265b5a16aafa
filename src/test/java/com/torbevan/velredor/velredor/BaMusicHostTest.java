package com.torbevan.velredor.velredor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;
import com.torbevan.velredor.velredor.mainpage.BAMainContentView;

import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Base of the BA program's music-page tests: opens a page of the main screen, reads the room's state. */
public abstract class BaMusicHostTest extends BaHostTest {

    /** Opens the main screen and, from its menu, the page of the given action. */
    protected BAMainActivity openPage(BAMainContentView.BAMainPageActionType page) {
        BAMainActivity main = Robolectric.buildActivity(BAMainActivity.class).setup().get();
        // The menu handler is called directly, with no view.
        main.mainContentViewDidAction(null, page);
        // Runs the posted page change so the page's views exist.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of the page opened last on the main screen (pages are stacked, so ids repeat). */
    protected static View topPage(BAMainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<android.support.v4.app.Fragment> pages = main.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the top page; with no fragments this
        // index is -1.
        return pages.get(pages.size() - 1).getView();
    }

    /** Waits until the list view shows count rows. */
    protected static ListView listed(String what, ListView list, int count) throws InterruptedException {
        // Waits for this exact count; a list that ends up longer waits until the timeout.
        await(what, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** The room's state as the program reads it (GetRoomStatInfo's arg), once done holds for it. */
    protected JSONObject roomStateWhen(String what, Predicate<JSONObject> done) throws InterruptedException {
        JSONObject[] state = new JSONObject[1];
        boolean[] pending = new boolean[1];
        // Only one fetch is in flight at a time. A state that fails done is dropped, and the next
        // round fetches again.
        await(what, () -> {
            if (state[0] != null) {
                if (done.test(state[0])) return true;
                state[0] = null;
                pending[0] = false;
            }
            if (!pending[0]) {
                pending[0] = true;
                BADataCenter.getInstance().fetchRoomState(room, (data, ok, error) -> {
                    JSONObject arg = data == null ? null : ((JSONObject) data).optJSONObject("arg");
                    // Missing data or arg becomes an empty object, so the round ends and a new
                    // fetch follows.
                    state[0] = arg == null ? new JSONObject() : arg;
                });
            }
            return false;
        });
        return state[0];
    }

    /** The id of the room's current media: songId, id or freq. */
    protected static String playingId(JSONObject state) {
        JSONObject media = state.optJSONObject("media");
        if (media == null) return "";
        // Checked in this order: songId, then freq, then id. Returns "" with no media.
        return media.has("songId") ? media.optString("songId") : media.has("freq") ? media.optString("freq") : media.optString("id");
    }

    /** The room's queue as the play list reads it (its first page). */
    protected BAAudioPlayListDataHolder queue() throws InterruptedException {
        BAAudioPlayListDataHolder[] queue = new BAAudioPlayListDataHolder[1];
        // "1" asks for the first page only.
        BADataCenter.getInstance().fetchPlayingList(room, "1", (data, ok, error) -> queue[0] = (BAAudioPlayListDataHolder) data);
        await("queue read", () -> queue[0] != null);
        return queue[0];
    }
}
