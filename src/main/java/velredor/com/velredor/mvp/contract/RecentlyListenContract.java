/*
 * Fits the recently listened page's own method names to ListPageView. The default methods forward
 * the load state, empty and loaded calls to finishRefreshAndLoadMore, showEmpty and showContent,
 * so a page implements only its own names.
 */
package velredor.com.velredor.mvp.contract;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.mvp.contract.view.PlainPageView;
import velredor.com.velredor.view.ListPageView;
import velredor.com.baselib.base.ContextView;

/**
 * The recently listened page (RecentlyListenFragment), loaded by MediaListPresenter, which
 * reports through ListPageView's names.
 */
public interface RecentlyListenContract {

    interface View extends ListPageView, PlainPageView<ContextView> {
        /** Ends the refresh and the load-more indicators, successful or not. */
        void finishRefreshAndLoadMore(boolean success, boolean isLoadMore);

        @Override
        RecyclerView.Adapter getAdapter();

        void setNoMoreData(boolean isNoMoreData);

        void showEmpty();

        @Override
        void showContent();

        /**
         * Both flags pass through unchanged; isLoadMore says which indicator is ending.
         */
        @Override
        default void setLoadState(boolean success, boolean isLoadMore) {
            finishRefreshAndLoadMore(success, isLoadMore);
        }

        @Override
        default void showEmptyView() {
            showEmpty();
        }

        @Override
        default void showLoadedList() {
            showContent();
        }
    }
}
