/*
 * Shows the singers of one category in a three-column grid, loaded page by page from the
 * repository. A LoadSir overlay covers the first page, and a load-more footer handles the pages
 * after it. The category arrives as a sticky SingerCategroy event when createView registers with
 * EventBus. createView then builds the list, wraps the refresh layout and requests page 1, in that
 * order, because each step needs what the step before it set. The page field records the last page
 * that loaded, and load more asks for the one after it.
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
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.SingerAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.LoadStateView;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.SingerCategroy;
import com.velredor.android.baapi.bean.albumSet.CloudSingerSet;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingerFragment extends BaseFragment implements LoadStateView {
    private LoadService loadService;
    private SingerCategroy category;
    private SmartRefreshLayout refreshLayout;
    private SingerAdapter adapter;
    /**
     * Collects the Disposable of each singer request.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private List<CloudSingerSet> singerSets = new ArrayList<>();
    /**
     * Last page whose result was applied. Starts at 1 and is updated only in onSingersLoaded, so a
     * failed load more asks for the same next page again.
     */
    private int page = 1;

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(SingerCategroy categroy) {
        this.category = categroy;
        EventBus.getDefault().removeStickyEvent(categroy);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_ba_music_album_list, container, false);
        // Must come before initRecyclerView and loadSingers. Registering delivers the sticky
        // category, and those calls read category.name and category.key.
        EventBus.getDefault().register(this);
        initRecyclerView(view);
        // refreshLayout is assigned inside initRecyclerView, so this call must follow it; the
        // overlay then covers the refresh layout.
        initLoadService(refreshLayout);
        loadSingers(1);
        return view;
    }

    private void loadSingers(int page) {
        // Only the first page covers the list with the loading view; later pages show progress in
        // the footer instead.
        if (page == 1) {
            loadService.showCallback(BlackLoadingView.class);
        }
        // doFinally stops the footer animation after both success and error. The query passes the
        // category key, "all" and the page number.
        Disposable d = new RepositoryBuilder().build()
                .getSingerSets(category.key, "all", page)
                .doFinally(this::finishLoading)
                .subscribe(s -> onSingersLoaded(page, s.datas), e -> onLoadError(page, e));
        disposables.add(d);
    }

    private void finishLoading() throws Exception {
        refreshLayout.finishLoadMore();
    }

    private void onSingersLoaded(int page, List<CloudSingerSet> s) throws Exception {
        // An empty page 1 throws "data_empty" from the consumer, which RxJava routes to
        // onLoadError(1, ...) and so to the error overlay. An empty later page turns load more off
        // but still goes on to record the page and append an empty list.
        if (s.isEmpty()) {
            if (page == 1) {
                throw new Exception("data_empty");
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        }
        this.page = page;
        if (page == 1) {
            // Page 1, which also comes from a retry, replaces the whole list and hides the
            // overlay; later pages are appended.
            adapter.replaceSingers(s);
            loadService.showSuccess();
        } else {
            adapter.appendSingers(s);
        }
    }

    private void onLoadError(int page, Throwable e) throws Exception {
        // A failure on page 1 uses the full-screen error state. A failure on a later page only
        // shows a toast, with "获取更多歌曲失败" as the fallback text, and leaves the list in place.
        if (page == 1) {
            showLoadError(e);
        } else {
            showErrorToast(e.getMessage(), "获取更多歌曲失败");
        }
    }

    private void initLoadService(View view) {
        // Registers four overlay states on the given view. Retrying from an overlay reloads page
        // 1.
        loadService = new LoadSir.Builder()
                .addCallback(new EmptyDataView())
                .addCallback(new LoadErrorView())
                .addCallback(new NetDisableView())
                .addCallback(new BlackLoadingView())
                .build()
                .register(view, this::onRetry);
    }

    private void onRetry(View v) {
        loadSingers(1);
    }

    private void initRecyclerView(View view) {
        SRecyclerView recycerView = view.findViewById(R.id.recyclerview);
        recycerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recycerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // The column comes from pos % 3. For example, pos 4 gives 1, the middle column,
                // which gets 1dp on each side. The outer columns get 2dp on their inner side, so
                // each gap between neighbours is 2 + 1 = 3dp.
                if (pos % 3 == 0) {
                    outRect.right = AppUtils.dpToPxInt(2.0F);
                } else if (pos % 3 == 1) {
                    outRect.right = AppUtils.dpToPxInt(1.0F);
                    outRect.left = AppUtils.dpToPxInt(1.0F);
                } else {
                    outRect.left = AppUtils.dpToPxInt(2.0F);
                }

                // The first row, positions 0 to 2, gets a 7dp top offset; every later row gets
                // 26dp.
                if (pos > 2) {
                    outRect.top = AppUtils.dpToPxInt(26.0F);
                } else {
                    outRect.top = AppUtils.dpToPxInt(7.0F);
                }

            }
        });
        // The adapter starts with singerSets and is then changed only through replaceSingers and
        // appendSingers.
        adapter = new SingerAdapter(singerSets);
        recycerView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Pull-to-refresh is off; new data comes only from load more and from overlay retry.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        view.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        ((TextView) view.findViewById(R.id.tv_title)).setText(category.name);
    }

    private void onLoadMore(RefreshLayout refresh) {
        // For example, after page 2 has loaded, this asks for page 3.
        loadSingers(page + 1);
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    /**
     * These LoadStateView methods switch the LoadSir overlay registered in initLoadService.
     */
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
