/*
 * Lists recently listened media with pull-to-refresh, load-more, per-item play and delete, and a
 * delete-all button, while MediaListPresenter does the loading. The adapter is built over the
 * presenter's own mediaList. The presenter edits that list, reaches the adapter through
 * getAdapter, and reports progress through finishRefreshAndLoadMore, setNoMoreData, showEmpty and
 * showContent. Loading starts with autoRefresh at the end of createView.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.mvp.contract.RecentlyListenContract;
import velredor.com.velredor.presenter.MediaListPresenter;
import velredor.com.velredor.helper.loadview.SearchEmptyView;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.RecentlyAdapter;
import velredor.com.baselib.base.BaseFragment;

import com.velredor.android.baapi.bean.media.Media;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class RecentlyListenFragment extends BaseFragment implements
        RecentlyListenContract.View, RecentlyAdapter.OnMediaActionListener {

    /**
     * Read once in createView and copied to the presenter's mediaSrc, so it must be set before the
     * view is created.
     */
    public String title;

    private SRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private MediaListPresenter presenter;

    private LoadService loadService;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_radio_recently, container, false);
        initViews(view);
        // Wraps the recycler view with LoadSir, so showEmpty can swap in the empty layout and
        // showContent can bring the list back.
        loadService = new LoadSir.Builder().addCallback(new SearchEmptyView()).build().register(recyclerView);
        // Runs when the empty callback is shown and fills in its message text.
        loadService.setCallBack(SearchEmptyView.class, RecentlyListenFragment::showEmptyView);
        presenter = new MediaListPresenter(this);
        presenter.mediaSrc = this.title;
        // The adapter and the presenter share the same mediaList object, so the presenter's edits
        // appear once the adapter is notified.
        recyclerView.setAdapter(new RecentlyAdapter(presenter.mediaList, this));
        // autoRefresh fires the refresh listener set in initViews, so the first load is onRefresh
        // asking for page 1.
        refreshLayout.autoRefresh();
        return view;
    }

    private static void showEmptyView(Context content, View view) {
        TextView textView = view.findViewById(R.id.content_tv);
        textView.setText("暂无收听记录哦~");
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setDivider();
        refreshLayout = view.findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(activity);
        // An empty last-update text leaves the header without a timestamp line.
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        view.findViewById(R.id.back_iv).setOnClickListener(this::onBackClick);
        view.findViewById(R.id.delete_all_tv).setOnClickListener(this::onDeleteAllClick);
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        // A pull-to-refresh always reloads from page 1.
        presenter.loadPage(1);
    }

    private void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadPage(2);
    }

    private void onBackClick(View view) {
        activity.onBackPressed();
    }

    private void onDeleteAllClick(View view) {
        // Delete-all passes null to removeMedia, while a single-row delete passes that item.
        presenter.removeMedia(null);
    }

    @Override
    public void finishRefreshAndLoadMore(boolean isRefresh, boolean isLoadMore) {
        refreshLayout.finishLoadMore(isRefresh);
        refreshLayout.finishRefresh(isRefresh);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    @Override
    public void setNoMoreData(boolean isNoMoreData) {
        refreshLayout.setNoMoreData(isNoMoreData);
    }

    @Override
    public void showEmpty() {
        loadService.showCallback(SearchEmptyView.class);
    }

    @Override
    public void showContent() {
        loadService.showSuccess();
    }

    @Override
    public void onMediaClick(Media m) {
        presenter.playMedia(m);
    }

    @Override
    public void onMediaDelete(Media m) {
        presenter.removeMedia(m);
    }
}
