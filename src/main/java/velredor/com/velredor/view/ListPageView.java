package velredor.com.velredor.view;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.baselib.base.MvpView;

/**
 * View contract for a paged list screen that exposes its adapter.
 */
public interface ListPageView extends MvpView<Object> {
    void setRefreshing(boolean b);

    void setLoadState(boolean b, boolean b1);

    RecyclerView.g_2 getAdapter();

    @Override
    void showEmptyView();

    void showEmptyView2();
}
