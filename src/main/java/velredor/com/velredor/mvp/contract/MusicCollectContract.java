/*
 * Declares what the collections page view offers beyond the play-list calls. It can clear and add
 * categories, add collected sets, end the refresh and react when the host changes a favourite set.
 */
package velredor.com.velredor.mvp.contract;

import velredor.com.velredor.adapter.CollectSetItem;
import velredor.com.velredor.adapter.MusicCategoryItem;
import velredor.com.velredor.mvp.contract.view.PlainPageView;
import velredor.com.velredor.view.ConnectionView;
import velredor.com.velredor.view.PlayListView;

import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;

/**
 * The collections page (MusicCollectionFragment), loaded by FavoritePresenter, which reports
 * through PlayListView's names.
 */
public interface MusicCollectContract {

    interface View2 extends PlayListView, PlainPageView<ConnectionView> {
        void addCategory(MusicCategoryItem category);

        void clearCategories();

        void stopRefreshing();

        void onFavoriteSetUpdated(NotifyUpdateAlbumSetFavoriteSet obj);

        void addCollectItem(CollectSetItem item);
    }
}
