/*
 * Declares what the presenter calls on this view. Refreshing stops, categories are cleared and
 * added one by one, and created playlists are removed. Collected sets are added, and a
 * favourite-set change arrives as its event.
 */
package velredor.com.velredor.view;

import velredor.com.velredor.adapter.CollectSetItem;
import velredor.com.velredor.adapter.MusicCategoryItem;
import velredor.com.baselib.base.MvpView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;

/**
 * View contract for the collections screen: its categories, created playlists and collected
 * sets.
 */
public interface PlayListView extends MvpView<ConnectionView> {
    void onFavoriteSetUpdated(NotifyUpdateAlbumSetFavoriteSet notifyUpdateAlbumSetFavoriteSet);

    void stopRefreshing();

    void clearCategories();

    void removeCreatedPlaylist(PlayList playList);

    void addCategory(MusicCategoryItem musicCategoryItem);

    void addCollectItem(CollectSetItem collectSetItem);
}
