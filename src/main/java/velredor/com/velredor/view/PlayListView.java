package velredor.com.velredor.view;

import velredor.com.velredor.adapter.CollectSetItem;
import velredor.com.velredor.adapter.MusicCategoryItem;
import velredor.com.baselib.base.MvpView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;

/**
 * View contract for a playlist screen, including its favorite state and play action.
 */
public interface PlayListView extends MvpView<ConnectionView> {
    void showFavoriteUpdate(NotifyUpdateAlbumSetFavoriteSet notifyUpdateAlbumSetFavoriteSet);

    void showPlayListEmpty();

    void refreshPlayList();

    void showPlayList(PlayList playList);

    void showFavorite(MusicCategoryItem musicCategoryItem);

    void showPlayAction(CollectSetItem collectSetItem);
}
