/*
 * View contract for a paged list: load and no-more-data state, its adapter, and the empty and
 * loaded views.
 */
package velredor.com.velredor.view;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.baselib.base.ContextView;
import velredor.com.baselib.base.MvpView;

public interface ListPageView extends MvpView<ContextView> {
    void setNoMoreData(boolean noMoreData);

    void setLoadState(boolean success, boolean isLoadMore);

    RecyclerView.Adapter getAdapter();

    @Override
    void showEmptyView();

    void showLoadedList();
}
