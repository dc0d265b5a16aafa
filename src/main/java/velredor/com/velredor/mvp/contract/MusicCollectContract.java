package velredor.com.velredor.mvp.contract;

import velredor.com.velredor.adapter.CollectSetItem;
import velredor.com.velredor.adapter.MusicCategoryItem;
import velredor.com.velredor.view.PlayListView;
import velredor.com.baselib.base.ViewErrorHandler;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;

/**
 * The collections page (MusicCollectionFragment), loaded by FavoritePresenter, which reports
 * through PlayListView's names.
 */
public interface MusicCollectContract {

    interface View2 extends PlayListView {
        void addCategory(MusicCategoryItem category);

        void clearCategories();

        void stopRefreshing();

        /** Takes the playlist out of the created category. */
        void addCreatedPlaylist(PlayList playList);

        void onFavoriteSetUpdated(NotifyUpdateAlbumSetFavoriteSet obj);

        void addCollectItem(CollectSetItem item);

        @Override
        default void showFavorite(MusicCategoryItem category) {
            addCategory(category);
        }

        @Override
        default void refreshPlayList() {
            clearCategories();
        }

        @Override
        default void showPlayListEmpty() {
            stopRefreshing();
        }

        @Override
        default void showPlayList(PlayList playList) {
            addCreatedPlaylist(playList);
        }

        @Override
        default void showFavoriteUpdate(NotifyUpdateAlbumSetFavoriteSet obj) {
            onFavoriteSetUpdated(obj);
        }

        @Override
        default void showPlayAction(CollectSetItem item) {
            addCollectItem(item);
        }

        @Override
        default void showError(Throwable throwable) {
            ViewErrorHandler.handleError(this, throwable);
        }

        @Override
        default void showToast(String msg, String defMsg) {
            ViewErrorHandler.showErrorToast(this, msg, defMsg);
        }

        // The page has no loading, empty or error views: the refresh header and toasts show
        // the state.
        @Override
        default void showLoading() {
        }

        @Override
        default void showContent() {
        }

        @Override
        default void showEmptyView() {
        }

        @Override
        default void showNetworkError() {
        }

        @Override
        default void showGenericError() {
        }
    }
}
