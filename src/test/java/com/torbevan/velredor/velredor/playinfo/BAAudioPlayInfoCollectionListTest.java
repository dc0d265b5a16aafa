package com.torbevan.velredor.velredor.playinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.VelreDorApplication;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioMediaListDataHolder;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.host.HostDevice;

/** Adding the playing song to a favourites folder stores it on the stand-in host; adding it twice is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class)
public class BAAudioPlayInfoCollectionListTest {

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 100 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ok = done.getAsBoolean();
        }
        assertTrue(what, ok);
    }

    private static BAAudioPlayInfoCollectionListActivity addToFirstFolder(String media) throws InterruptedException {
        Intent intent = new Intent().putExtra("content", media);
        BAAudioPlayInfoCollectionListActivity activity =
                Robolectric.buildActivity(BAAudioPlayInfoCollectionListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.audio_play_info_collection_list_view_list_view);
        await("folders listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int toasts = ShadowToast.shownToastCount();
        list.performItemClick(null, 0, 0);
        await("host answered", () -> ShadowToast.shownToastCount() > toasts);
        return activity;
    }

    @Test
    public void addsSongToFavouritesFolderOnce() throws Exception {
        try (HostDevice host = new HostDevice(18090, 20090, 0)) {
            String room = host.roomIds().get(0);
            BADataCenter.getInstance().hostIP = "127.0.0.1";
            BADataCenter.getInstance().currentChannelID = room;
            String song = "{\"mediaSrc\":\"cloudMusic\",\"songId\":\"900\",\"songName\":\"Song X\"}";

            assertTrue(addToFirstFolder(song).isFinishing());
            BACollectionAudioMediaListDataHolder[] media = new BACollectionAudioMediaListDataHolder[1];
            BADataCenter.getInstance().fetchFavoriteMediaList(room, 0, "0", 50, (data, ok, error) -> media[0] = (BACollectionAudioMediaListDataHolder) data);
            await("favourites read", () -> media[0] != null);
            assertEquals(1, media[0].mediaListCount());
            assertEquals("900", media[0].mediaInfoWithIndex(0).songID);

            assertFalse(addToFirstFolder(song).isFinishing());
            assertEquals("添加至收藏列表失败，请重试。", ShadowToast.getTextOfLatestToast());
        }
    }
}
