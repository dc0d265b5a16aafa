/*
 * Adds a cloudMusic song to the first favourites folder twice through the collection-list
 * activity, reading the host's favourites in between. addToFirstFolder starts the activity with
 * the song JSON as its content extra, waits for folders, taps the first, and waits for a new toast
 * as the sign the host answered. A stored song finishes the activity; the repeated add leaves it
 * open with a failure toast.
 */
package com.torbevan.velredor.velredor.playinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.torbevan.velredor.velredor.BaHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioMediaListDataHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Adding the playing song to a favourites folder stores it on the stand-in host; adding it twice is refused. */
public class BAAudioPlayInfoCollectionListTest extends BaHostTest {

    private static BAAudioPlayInfoCollectionListActivity addToFirstFolder(String media) throws InterruptedException {
        Intent intent = new Intent().putExtra("content", media);
        BAAudioPlayInfoCollectionListActivity activity =
                Robolectric.buildActivity(BAAudioPlayInfoCollectionListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.audio_play_info_collection_list_view_list_view);
        await("folders listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Counting toasts before the tap makes the wait below pass only on a toast raised by this
        // tap, not one left from an earlier add.
        int toasts = ShadowToast.shownToastCount();
        list.performItemClick(null, 0, 0);
        await("host answered", () -> ShadowToast.shownToastCount() > toasts);
        return activity;
    }

    @Test
    public void addsSongToFavouritesFolderOnce() throws Exception {
        String song = "{\"mediaSrc\":\"cloudMusic\",\"songId\":\"900\",\"songName\":\"Song X\"}";

        assertTrue(addToFirstFolder(song).isFinishing());
        BACollectionAudioMediaListDataHolder[] media = new BACollectionAudioMediaListDataHolder[1];
        BADataCenter.getInstance().fetchFavoriteMediaList(room, 0, "0", 50, (data, ok, error) -> media[0] = (BACollectionAudioMediaListDataHolder) data);
        await("favourites read", () -> media[0] != null);
        // Exactly one entry, with songId 900, shows the first add stored the song once.
        assertEquals(1, media[0].mediaListCount());
        assertEquals("900", media[0].mediaInfoWithIndex(0).songID);

        assertFalse(addToFirstFolder(song).isFinishing());
        // The refusal is checked through the exact failure toast text.
        assertEquals("添加至收藏列表失败，请重试。", ShadowToast.getTextOfLatestToast());
    }
}
