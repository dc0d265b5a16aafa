/*
 * Lists the singer sets of one singer category in a three-column grid, loading further pages as
 * the user scrolls. createView parses the category from the JSON "data" argument, and the screen
 * closes when that argument is missing. loadAlbums requests a page, replaces the adapter contents
 * on page 1 and appends on later pages, and records currentPage only on success. LoadSir state
 * views wrap the refresh layout to show loading, empty, network and generic error states, and
 * retrying from them reloads page 1.
 */
package velredor.com.velredor.ui.fragment;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.CloudSingerAdapter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.util.AppUtils;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.SingerCategroy;
import com.velredor.android.baapi.bean.albumSet.CloudSingerSet;
import com.kingja.loadsir.core.LoadService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class SingerAlbumListFragment extends BaseFragment implements MvpView {

    /**
     * Parsed in createView before initViews, which reads its name for the title; its key selects
     * which singers are fetched.
     */
    private SingerCategroy singerCategory;
    private LoadService loadService;
    private SmartRefreshLayout refreshLayout;
    private CloudSingerAdapter adapter;
    private CompositeDisposable disposables = new CompositeDisposable();
    private List<CloudSingerSet> albums = new ArrayList<>();
    /**
     * Last page that loaded successfully; load-more requests currentPage + 1.
     */
    private int currentPage = 1;

    private void initViews(View view) {
        RecyclerView rv = view.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                int p = parent.getChildAdapterPosition(view);
                // Spacing depends on the column p % 3: the left and right columns get 2 dp on
                // their inner side, and the middle column gets 1 dp on each side. For example,
                // position 4 gives remainder 1, so it gets 1 dp left and right.
                int remainder = p % 3;
                if (remainder == 0) {
                    rect.right = AppUtils.dpToPxInt(2);
                } else if (remainder == 1) {
                    rect.right = AppUtils.dpToPxInt(1);
                    rect.left = AppUtils.dpToPxInt(1);
                } else {
                    rect.left = AppUtils.dpToPxInt(2);
                }
                // Positions 0 to 2 form the first row and get a 7 dp top gap; every later row gets
                // 26 dp.
                if (p > 2) {
                    rect.top = AppUtils.dpToPxInt(26);
                } else {
                    rect.top = AppUtils.dpToPxInt(7);
                }
            }
        });
        // The adapter gets the fragment's list, and setSingers and appendSingers change its
        // contents later.
        adapter = new CloudSingerAdapter(albums);
        rv.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Pull-to-refresh is off, so new data comes only from load-more and from retrying in the
        // state views.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(rf -> loadAlbums(currentPage + 1));
        view.findViewById(R.id.iv_back).setOnClickListener(v -> activity.onBackPressed());
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // Depends on singerCategory, which is why createView parses it before calling initViews.
        tvTitle.setText(singerCategory.name);
    }

    private void initLoadSir(View view) {
        com.kingja.loadsir.core.LoadSir.Builder b = new com.kingja.loadsir.core.LoadSir.Builder();
        b.addCallback(new EmptyDataView());
        b.addCallback(new LoadErrorView());
        b.addCallback(new NetDisableView());
        b.addCallback(new BlackLoadingView());
        this.loadService = b.build().register(view, v -> loadAlbums(1));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_ba_music_album_list, container, false);
        singerCategory = parseSingerCategory();
        if (singerCategory == null) {
            activity.onBackPressed();
            return root;
        }

        initViews(root);
        // The state views wrap refreshLayout, so this must come after initViews.
        initLoadSir(refreshLayout);
        loadAlbums(1);
        return root;
    }

    private void loadAlbums(int page) {
        if (page == 1) {
            // Only the first page shows the full loading view; later pages rely on the load-more
            // footer.
            loadService.showCallback(BlackLoadingView.class);
        }
        // doFinally ends the load-more footer whether the request succeeds or fails.
        io.reactivex.disposables.Disposable disposable = new RepositoryBuilder().build().getSingerSets(singerCategory.key, "all", page).doFinally(() -> refreshLayout.finishLoadMore())
                .subscribe(result ->{
                    List<CloudSingerSet> datas=result.datas;
                    if (datas.isEmpty()) {
                        if (page == 1) {
                            // An empty first page is thrown as an error, so RxJava sends it to the
                            // error callback and on to showError.
                            throw new Exception("data_empty");
                        } else {
                            // An empty later page turns load-more off, and since currentPage is
                            // still updated below, the page is not requested again.
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                    currentPage = page;
                    if (page == 1) {
                        adapter.setSingers(datas);
                        loadService.showSuccess();
                    } else {
                        adapter.appendSingers(datas);
                    }
                }, error -> {
                    // A failed first page goes through the full error handling; a failed later
                    // page only shows a toast, so the rows already loaded stay on screen.
                    if (page == 1) {
                        showError(error);
                    } else {
                        showToast(error.getMessage(), "获取更多歌曲失败");
                    }
                });
        this.disposables.add(disposable);
    }

    private SingerCategroy parseSingerCategory() {
        // Returns null when the data argument is missing or empty, which makes createView close
        // the screen; otherwise the JSON is parsed into the category.
        String data = this.getArguments().getString("data");
        if (data == null || data.isEmpty()) {
            return null;
        }
        return JSON.parseObject(data, SingerCategroy.class);
    }


    @Override
    public void showLoading() {
        ViewErrorHandler.onRetry(this);
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void showToast(String msg, String detail) {
        ViewErrorHandler.showErrorToast(this, msg, detail);
    }

    @Override
    public void showError(Throwable e) {
        ViewErrorHandler.handleError(this, e);
    }

    @Override
    public void showNetworkError() {
        loadService.showCallback(NetDisableView.class);
    }

    @Override
    public void showEmptyView() {
        loadService.showCallback(EmptyDataView.class);
    }

    @Override
    public void showGenericError() {
        loadService.showCallback(LoadErrorView.class);
    }
}
