/*
 * Shows one playlist category as a three-column grid of cloud playlists, loaded twenty at a time
 * as the user scrolls. The category arrives as a sticky EventBus event that register delivers
 * inside createView, so it is set before initViews reads its name and loadPage reads its id.
 * loadPage starts a request, handlePage fills or extends the list behind DissAdapter, and
 * handleError sends a failed first page to a full-screen state and a failed later page to a toast.
 * LoadSir lays loading, empty, error and offline states over the refresh layout, and a retry
 * always restarts from page one.
 */
package velredor.com.velredor.ui.fragment;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.DissAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.LoadStateView;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.PageResult;
import com.velredor.android.baapi.bean.albumSet.CloudDissSet;
import com.velredor.android.baapi.bean.cloudmusic.DissCategory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DissFragment extends BaseFragment implements LoadStateView {

    private SmartRefreshLayout refreshLayout;
    private com.kingja.loadsir.core.LoadService loadService;
    private DissAdapter adapter;
    private DissCategory category;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private List<CloudDissSet> dissSets = new ArrayList<>();
    /**
     * Last page that loaded successfully. A failed load-more leaves it unchanged, so the next
     * attempt asks for the same page again.
     */
    private int page = 1;

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(DissCategory category) {
        this.category = category;
        // Removing the sticky event after taking it stops the same category from being delivered
        // again to a later registration.
        EventBus.getDefault().removeStickyEvent(category);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_ba_music_album_list, container, false);
        // Must run before initViews and loadPage, because both read the category that this
        // registration delivers.
        EventBus.getDefault().register(this);
        initViews(view);
        initLoadService(refreshLayout);
        loadPage(1);
        return view;
    }

    private void loadPage(int page) {
        if (page == 1)
            loadService.showCallback(BlackLoadingView.class);
        // The last two arguments run from (page-1)*20+1 to page*20, so page 1 gives 1 and 20 and
        // page 3 gives 41 and 60. doFinally stops the footer spinner whether the request succeeds
        // or fails. An exception thrown inside handlePage is routed by RxJava to the error
        // consumer, so the page-one "data_empty" case ends in handleError.
        io.reactivex.disposables.Disposable disposable = new RepositoryBuilder().build()
                .getCloudDisses(String.valueOf(category.categoryId), 2, (page - 1) * 20 + 1, page * 20)
                .doFinally(this::finishLoadMore)
                .subscribe(result -> handlePage(page, result), e -> handleError(page, e));
        disposables.add(disposable);
    }

    private void finishLoadMore() throws Exception {
        refreshLayout.finishLoadMore();
    }

    private void handlePage(int page, PageResult<CloudDissSet> result) throws Exception {
        List<CloudDissSet> disses = result.datas;
        // An empty first page counts as an error, so the full-screen state replaces the grid. An
        // empty later page means the list has ended and only turns off load-more.
        if (disses == null || disses.isEmpty()) {
            if (page == 1)
                throw new Exception("data_empty");
            else
                refreshLayout.setEnableLoadMore(false);
        }
        this.page = page;
        // Page one replaces whatever the grid showed, which matters after a retry, and it also
        // removes the state overlay.
        if (this.page == 1) {
            adapter.replaceDisses(disses);
            loadService.showSuccess();
        } else {
            adapter.appendDisses(disses);
        }
    }

    private void handleError(int page, Throwable e) throws Exception {
        // Only a failed first page takes over the screen. A failed later page keeps the items
        // already loaded and reports the error with a fallback message.
        if (page == 1)
            showLoadError(e);
        else
            showErrorToast(e.getMessage(), "获取更多歌单失败");
    }

    private void initLoadService(View view) {
        // The state views cover refreshLayout, and a tap on any of them reloads from page one.
        loadService = new com.kingja.loadsir.core.LoadSir.Builder()
                .addCallback(new EmptyDataView())
                .addCallback(new LoadErrorView())
                .addCallback(new NetDisableView())
                .addCallback(new BlackLoadingView())
                .build()
                .register(view, v -> onRetry(v));
    }

    private void onRetry(View v) {
        loadPage(1);
    }

    private void initViews(View root) {
        SRecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Keeps both gaps between the three columns at 3dp: column 0 gets 2dp on its
                // right, column 1 gets 1dp on each side, and column 2 gets 2dp on its left.
                int position = parent.getChildAdapterPosition(view);
                switch (position % 3) {
                    case 0:
                        outRect.right = AppUtils.dpToPxInt(2.0F);
                        break;
                    case 1:
                        outRect.right = AppUtils.dpToPxInt(1.0F);
                        outRect.left = AppUtils.dpToPxInt(1.0F);
                        break;
                    // A view with no adapter position yields -1, and -1 % 3 is -1 in Java. Such a
                    // view falls to default and is spaced like the last column.
                    default:
                    case 2:
                        outRect.left = AppUtils.dpToPxInt(2.0F);
                        break;
                }
                // Positions 0 to 2 form the first row and get a smaller top inset than every later
                // row.
                if (position > 2) {
                    outRect.top = AppUtils.dpToPxInt(26.0F);
                } else {
                    outRect.top = AppUtils.dpToPxInt(7.0F);
                }
            }
        });
        adapter = new DissAdapter(dissSets);
        recyclerView.setAdapter(adapter);

        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Only the load-more footer is active; pull-to-refresh stays off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        root.findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        ((TextView) root.findViewById(R.id.tv_title)).setText(category.categoryName);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadPage(page + 1);
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    @Override
    public void showNoData() {
        loadService.showCallback(EmptyDataView.class);
    }

    @Override
    public void showEmpty() {
        loadService.showCallback(LoadErrorView.class);
    }

    @Override
    public void showNetDisable() {
        loadService.showCallback(NetDisableView.class);
    }

}
