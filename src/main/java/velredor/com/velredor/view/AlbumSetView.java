/*
 * View contract for a paged list of album sets: showing the first page, appending later pages,
 * search results, the empty and load states, and opening a chosen item's page.
 */
package velredor.com.velredor.view;

import velredor.com.baselib.base.ContextView;
import velredor.com.baselib.base.MvpView;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;

import java.util.List;

public interface AlbumSetView extends MvpView<ContextView> {

    void setNoMoreData(boolean noMoreData);

    void appendAlbumSets(List<AlbumSetMeta> albumSets);

    void showEmpty();

    void showAlbumSets(List<AlbumSetMeta> albumSets);

    void hideLoading();

    void showAlbumSetPage(int itemPos, List<AlbumSetMeta> albumSets);

    void setLoadState(boolean success, boolean isLoadMore);

    void showSearchResults(List<AlbumSetMeta> albumSets);
}
