/*
 * Shows a paged three-column grid of album sets for one category, which arrives as JSON in the
 * "data" argument, with LoadSir status screens laid over the refresh layout. createView parses the
 * category; if there is none it goes back and builds nothing. Otherwise it builds the grid and the
 * refresh layout, registers the status views on that layout and requests page 1. Each request asks
 * the repository for a window of 20 entries. Page 1 replaces the list and switches the status
 * screen, while later pages append and only toast when they fail.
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
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.adapter.KidAlbumAdapter;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.util.AppUtils;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.albumSet.CloudDissSet;
import com.velredor.android.baapi.bean.cloudmusic.DissCategory;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment2 extends BaseFragment implements MvpView {
    private LoadService loadService;
    private KidAlbumAdapter albumAdapter;
    private List<CloudDissSet> albums = new ArrayList<>();
    private DissCategory category;
    private SmartRefreshLayout refreshLayout;
    /**
     * Number of the last page that loaded successfully, so load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Collects the subscription of every request made by loadAlbums.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_ba_music_album_list, container, false);
        category = parseCategory();
        // With no category nothing else is set up, but the inflated view is still returned.
        if (category == null) {
            activity.onBackPressed();
        } else {
            initRecyclerView(v);
            // Must come after initRecyclerView, because refreshLayout is only assigned there.
            initStatusView(refreshLayout);
            loadAlbums(1);
        }
        return v;
    }

    private DissCategory parseCategory() {
        // getArguments() must be non-null, so the fragment needs arguments before its view is
        // created.
        String ctg = getArguments().getString("data");
        if (ctg == null || ctg.isEmpty()) return null;
        return JSON.parseObject(ctg, DissCategory.class);
    }


    private void initStatusView(View v) {
        LoadSir.Builder bu = new LoadSir.Builder();
        bu.addCallback(new EmptyDataView());
        bu.addCallback(new LoadErrorView());
        bu.addCallback(new NetDisableView());
        bu.addCallback(new BlackLoadingView());
        // The status screens wrap the given view, and a reload from any of them starts again from
        // page 1.
        loadService = bu.build().register(v, v1 -> loadAlbums(1));
    }

    private void initRecyclerView(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Column index from the adapter position. For example, position 4 is column 1 and
                // gets 1dp on each side, while columns 0 and 2 get 2dp on their outer-facing side,
                // so every item gives up the same 2dp of width.
                int i = pos % 3;
                if (i == 0) {
                    outRect.right = AppUtils.dpToPxInt(2);
                } else if (i == 1) {
                    outRect.right = AppUtils.dpToPxInt(1);
                    outRect.left = AppUtils.dpToPxInt(1);
                } else {
                    outRect.left = AppUtils.dpToPxInt(2);
                }
                // Positions 0 to 2 are the first row and get a smaller top gap than all later
                // rows.
                if (pos > 2) {
                    outRect.top = AppUtils.dpToPxInt(26);
                } else {
                    outRect.top = AppUtils.dpToPxInt(7);
                }
            }
        });
        albumAdapter = new KidAlbumAdapter(this.albums);
        recyclerView.setAdapter(albumAdapter);
        refreshLayout = v.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Pull-to-refresh is off, so paging happens only through the load-more footer.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadAlbums(page + 1));
        v.findViewById(R.id.iv_back).setOnClickListener(v1 -> activity.onBackPressed());
        ((TextView) v.findViewById(R.id.tv_title)).setText(category.categoryName);
    }

    private void loadAlbums(int page) {
        // Only the first page covers the screen with the loading view; later pages rely on the
        // footer animation.
        if (page == 1)
            loadService.showCallback(BlackLoadingView.class);
        RepositoryBuilder builder = new RepositoryBuilder();
        // The window is computed from the requested page. For example, page 3 asks from (3-1)*20 =
        // 40 to 3*20 = 60.
        io.reactivex.disposables.Disposable disPos = builder.build()
                .getCloudDisses(String.valueOf(category.categoryId), 2, (page - 1) * 20, page * 20)
                .doFinally(() -> {
                    // doFinally runs on both success and error, so the footer always stops
                    // animating.
                    refreshLayout.finishLoadMore();
                })
                .subscribe(result -> {
                    List<CloudDissSet> datas = result.datas;
                    if ((datas == null || datas.isEmpty()) && page == 1) {
                        // RxJava routes an exception thrown in the success consumer to the error
                        // consumer below, so an empty first page ends up in showError.
                        throw new Exception("data_empty");
                    }
                    // The footer is marked as having no more data only for a non-null empty list;
                    // a null list on a later page leaves the flag as it was.
                    refreshLayout.setNoMoreData(datas != null && datas.isEmpty());
                    // The page is recorded only after success, so a failed load-more retries the
                    // same page next time.
                    this.page = page;
                    if (page == 1) {
                        albumAdapter.replaceAlbums(datas);
                        loadService.showSuccess();
                    } else {
                        albumAdapter.appendAlbums(datas);
                    }
                }, throwable -> {
                    // A first-page failure is handed to ViewErrorHandler, while later pages only
                    // show a toast with fallback text.
                    if (page == 1) showError(throwable);
                    else {
                        showToast(throwable.getMessage(), "获取更多歌单失败");
                    }
                });
        disposables.add(disPos);
    }


    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void showToast(String msg, String exSmg) {
        ViewErrorHandler.showErrorToast(this, msg, exSmg);
    }

    @Override
    public void showError(Throwable e) {
        ViewErrorHandler.handleError(this, e);
    }

    @Override
    public void showLoading() {
        ViewErrorHandler.onRetry(this);
    }

    @Override
    public void showEmptyView() {
        // These three methods switch the status layer registered in initStatusView, so they rely
        // on loadService having been set.
        loadService.showCallback(EmptyDataView.class);
    }

    @Override
    public void showGenericError() {
        loadService.showCallback(LoadErrorView.class);
    }

    @Override
    public void showNetworkError() {
        loadService.showCallback(NetDisableView.class);
    }
}
