/*
 * Shows the recently played media list with pull to refresh, load more, play and delete per item,
 * and a delete-all button, as the ListPageView of a MediaListPresenter. The adapter is bound to
 * the presenter's own mediaList, so changes the presenter makes to that list are what the adapter
 * renders. A LoadSir wrapper around the list swaps in an empty-state view with a fixed message
 * when showEmptyView is called.
 */
package velredor.com.velredor.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.RecentlyPlayedAdapter;
import velredor.com.velredor.helper.loadview.SearchEmptyView;
import velredor.com.velredor.presenter.MediaListPresenter;
import velredor.com.velredor.view.ListPageView;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.media.Media;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class RecentlyPlayedFragment extends BaseFragment implements
        RecentlyPlayedAdapter.OnItemActionListener,
        ListPageView {

    private MediaListPresenter presenter;
    private SRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Must be set before createView runs, because it is copied into the presenter's mediaSrc
     * there; later changes do not reach that presenter.
     */
    public String sourceTag;

    private LoadService loadService;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_radio_recently, container, false);
        initViews(view);

        LoadSir.Builder builder = new LoadSir.Builder();
        SearchEmptyView emptyView = new SearchEmptyView();
        builder.addCallback(emptyView) ;
        LoadSir loadSir = builder.build();

        // Wraps the recycler view, so showCallback and showSuccess swap only the list area.
        loadService = loadSir.register(recyclerView);
        // Fills the empty-state view with this screen's own message.
        loadService.setCallBack(SearchEmptyView.class, (context, view1) -> {
            TextView contentTv = (TextView) view1.findViewById(R.id.content_tv);
            contentTv.setText("暂无收听记录哦~");
        });

        presenter = new MediaListPresenter(this);
        presenter.mediaSrc = sourceTag;
        // The adapter shares the presenter's list instead of holding a copy.
        recyclerView.setAdapter(new RecentlyPlayedAdapter(presenter.mediaList, this));

        // Fires the refresh listener, so the first page loads as soon as the view is created.
        refreshLayout.autoRefresh();


        return view;
    }

    private void initViews(View view) {
        recyclerView = (SRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setDivider();

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // The listeners use presenter, which is created later in createView; they run only on
        // autoRefresh or a gesture, and by then it is set.
        refreshLayout.setOnRefreshListener(refreshLayout -> presenter.loadPage(1));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> presenter.loadPage(2));

        view.findViewById(R.id.back_iv).setOnClickListener(v -> activity.onBackPressed());

        // Delete-all passes null to removeMedia, while onDelete passes a single item.
        view.findViewById(R.id.delete_all_tv).setOnClickListener(v -> presenter.removeMedia(null));
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(Media media) {
        presenter.playMedia(media);
    }

    @Override
    public void onDelete(Media media) {
        presenter.removeMedia(media);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        refreshLayout.setNoMoreData(noMoreData);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    @Override
    public void showLoading() {
        // The loading state is shown through ViewErrorHandler.onRetry.
        ViewErrorHandler.onRetry(this);
    }

    @Override
    public void showError(Throwable throwable) {
        ViewErrorHandler.handleError(this,throwable);
    }

    @Override
    public void showToast(String title, String content) {
        ViewErrorHandler.showErrorToast(this, title, content);
    }

    @Override
    public void showGenericError() {
        ViewErrorHandler.onLoadFinished(this);
    }

    @Override
    public void showNetworkError() {
        ViewErrorHandler.onRefreshed(this);

    }

    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);

    }

    @Override
    public void showLoadedList() {
        loadService.showSuccess();

    }

    @Override
    public void showEmptyView() {
        loadService.showCallback(SearchEmptyView.class);
    }

    @Override
    public void setLoadState(boolean success, boolean isLoadMore) {
        // Ends both the refresh and the load-more spinners with the same success flag; isLoadMore
        // is not consulted.
        refreshLayout.finishLoadMore(success);
        refreshLayout.finishRefresh(success);

    }
}
