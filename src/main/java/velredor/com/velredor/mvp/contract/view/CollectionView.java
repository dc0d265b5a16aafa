package velredor.com.velredor.mvp.contract.view;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;

import java.util.List;

/**
 * A paged list of favourite album sets (CollectionFragment), driven by CollectionPresenter.
 */
public interface CollectionView {
    /** Ends the refresh (refresh true) or the load-more indicator, successful or not. */
    void finishLoading(boolean success, boolean refresh);

    /**
     * True when the last page came back short or empty, so no further load-more is requested.
     */
    void setNoMoreData(boolean noMoreData);

    void showNoData();

    void hideNoData();

    /**
     * CollectionPresenter inserts favourites added on the host at position 0.
     */
    void insertItems(int position, List<AlbumSetMeta> items);

    void replaceItems(List<AlbumSetMeta> items);

    void addItems(List<AlbumSetMeta> items);

    void removeItems(List<AlbumSetMeta> items);

    void showProgressDialog();

    void closeProgressDialog();
}
