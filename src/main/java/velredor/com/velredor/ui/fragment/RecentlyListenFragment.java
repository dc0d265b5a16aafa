package velredor.com.velredor.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.mvp.contract.RecentlyListenContract;
import velredor.com.velredor.mvp.presenter.RecentlyListenPresenter;
import velredor.com.velredor.helper.loadsir.EmptyLoadState;
import velredor.com.velredor.ui.View.SRecyclerView;
import velredor.com.velredor.ui.adapter.RecentlyAdapter;
import velredor.com.baselib.base.BaseFragment;

import com.velredor.android.baapi.bean.media.Media;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Screen of recently listened media with pull-to-refresh, paging, per-item delete and delete-all.
 */
public class RecentlyListenFragment extends BaseFragment implements
        RecentlyListenContract.View, RecentlyAdapter.OnMediaActionListener {

    public String title;

    private SRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private RecentlyListenPresenter presenter;

    private LoadService loadService;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_radio_recently, container, false);
        initViews(view);
        // The load service wraps the recycler view so the empty state replaces only the list, not
        // the header with the back and delete buttons.
        loadService = new LoadSir.Builder().addCallback(new EmptyLoadState()).build().register(recyclerView);
        loadService.setCallBack(EmptyLoadState.class, RecentlyListenFragment::showEmptyView);
        presenter = new RecentlyListenPresenter(this);
        // The title is copied to the presenter before any load starts, so it must be set on the
        // fragment before its view is created.
        presenter.title = this.title;
        // The adapter shares the presenter's media list, so the presenter changes that list and
        // notifies the adapter from getAdapter.
        recyclerView.setAdapter(new RecentlyAdapter(presenter.medias, this));
        // Starting a refresh here triggers onRefresh and so the first load.
        refreshLayout.i();
        return view;
    }

    private static void showEmptyView(Context content, View view) {
        TextView textView = view.findViewById(R.id.content_tv);
        textView.setText("暂无收听记录哦~");
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setDefaultDivider();
        refreshLayout = view.findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.a("");
        refreshLayout.a(header);
        refreshLayout.a(new ClassicsFooter(activity));
        refreshLayout.a((d) this::onRefresh);
        refreshLayout.a((com.scwang.smartrefresh.layout.c.b) this::onLoadMore);

        view.findViewById(R.id.back_iv).setOnClickListener(this::onBackClick);
        view.findViewById(R.id.delete_all_tv).setOnClickListener(this::onDeleteAllClick);
    }

    private void onRefresh(i refreshlayout) {
        // Argument 1 asks for a fresh load and 2 for the next page.
        presenter.load(1);
    }

    private void onLoadMore(i refreshlayout) {
        presenter.load(2);
    }

    private void onBackClick(View view) {
        activity.onBackPressed();
    }

    private void onDeleteAllClick(View view) {
        // A null media means delete every record.
        presenter.delete(null);
    }

    @Override
    public void finishRefreshAndLoadMore(boolean isRefresh, boolean isLoadMore) {
        refreshLayout.g(isRefresh);
        refreshLayout.f(isRefresh);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    @Override
    public void setNoMoreData(boolean isNoMoreData) {
        refreshLayout.e(isNoMoreData);
    }

    @Override
    public void showEmpty() {
        loadService.showCallback(EmptyLoadState.class);
    }

    @Override
    public void showContent() {
        loadService.showSuccess();
    }

    @Override
    public void onMediaClick(Media m) {
        presenter.play(m);
    }

    @Override
    public void onMediaDelete(Media m) {
        presenter.delete(m);
    }
}
