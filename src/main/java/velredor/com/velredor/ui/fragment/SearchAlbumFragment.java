/*
 * Searches album sets by keyword and pages the results into a list that supports load-more. A
 * sticky SearchEvent sets the keyword and starts page 1. The footer then requests the following
 * pages of 20, and the shared albumSets list is both the data store and the adapter backing.
 * Results that arrive for a keyword that has since been replaced are dropped. Clicks either post a
 * sticky detail event or convert the album set into playable media by its type name.
 */
package velredor.com.velredor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.AlbumSetAdapter;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.home.SearchEvent;
import velredor.com.velredor.helper.loadview.SearchEmptyView;
import velredor.com.velredor.helper.loadview.SearchFaultView;
import velredor.com.velredor.helper.loadview.SearchingView;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.bean.media.Media;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchAlbumFragment extends BaseFragment implements AlbumSetAdapter.AlbumSetClickListener,MvpView {
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notify calls.
     */
    private List<AlbumSetMeta> albumSets = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page loaded successfully. It only advances on success, so a failed load-more asks for
     * the same page again.
     */
    private int currentPage = 1;
    private LoadService loadService;
    private AlbumSetAdapter adapter;
    private String keyword;

    private void initViews(View contentView) {
        SRecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        adapter = new AlbumSetAdapter(albumSets, this);
        recyclerView.setAdapter(adapter);
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        ClassicsFooter footer = new ClassicsFooter(activity);
        refreshLayout.setRefreshFooter(footer);
        // Pull-to-refresh is disabled, so the footer's load-more is the only way to fetch pages
        // beyond the first.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                searchAlbums(keyword, currentPage + 1);
            }
        });
    }

    /**
     * The progress dialog is closed in doFinally whether the play request succeeds, fails or is
     * disposed.
     */
    private void playMedia(Media media) {
        showProgressDialog();
        io.reactivex.disposables.Disposable disposable = new RepositoryBuilder().build().playMedia(media)
                .doFinally(this::closeProgressDialog)
                .subscribe(res -> onPlayResult(res.success), e -> onPlayResult(false));
        disposables.add(disposable);
    }

    private void onPlayResult(boolean success) {
        closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    /**
     * Page 1 shows the searching overlay and replaces the list. Later pages append to it. The null
     * check covers a sticky event delivered during registration in onCreate, before createView has
     * set loadService.
     */
    private void searchAlbums(final String key, int page) {
        if (page == 1) {
            if (loadService != null) {
                loadService.showCallback(SearchingView.class);
            }
        }
        io.reactivex.disposables.Disposable disposable = new RepositoryBuilder().build().getAlbumSetsByName(key, page, 20, "storyTellingAlbumSet")
                .doFinally(() -> {
                    refreshLayout.finishLoadMore();
                })
                .subscribe(mediaSets -> {
                    // ignore results of an outdated keyword
                    if (!key.equals(keyword)) return;
                    int count = mediaSets.size();
                    // A page shorter than the page size of 20 marks the end of the results. For
                    // example, 20 results keep load-more enabled and 15 disable it.
                    refreshLayout.setNoMoreData(count < 20);
                    if (page == 1) {
                        if (count == 0) {
                            // Thrown inside the consumer, so RxJava passes it to the error handler
                            // below, which shows the empty view for this message.
                            throw new Exception("data_empty");
                        }
                        albumSets.clear();
                    }
                    albumSets.addAll(mediaSets);
                    if (page == 1) {
                        adapter.notifyDataSetChanged();
                        loadService.showSuccess();
                    } else {
                        // Only the appended range is announced. For example, with 20 items already
                        // present and 15 new ones, the size is 35 and the insertion starts at
                        // position 20 with a count of 15.
                        adapter.notifyItemRangeInserted(albumSets.size() - count, count);
                    }
                    currentPage = page;
                }, error -> {
                    if (!key.equals(keyword)) return;
                    // Errors are handled in this order: the empty marker first, then a failure on
                    // the first page, which shows the fault page, then a failure on a later page,
                    // which only shows a toast.
                    if (error.getMessage()!=null&&error.getMessage().equals("data_empty")) {
                        showEmptyView();
                    } else if (page == 1) {
                        loadService.showCallback(SearchFaultView.class);
                    } else {
                        showToast(error.getMessage(),"获取更多专辑失败");
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void onPlayAlbum(AlbumSetMeta albumSet) {
        Media media = null;
        switch (albumSet.albumSetTypeName) {
            case "childrenAlbumSet":
                media = AlbumSetConverter.toChildMedia(albumSet);
                break;
            case "cloudNewsAlbumSet":
                media = AlbumSetConverter.toNews(albumSet);
                break;
            case "storyTellingAlbumSet":
                media = AlbumSetConverter.toSection(albumSet);
                break;
        }
        if (media != null) {
            playMedia(media);
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        final View contentView = inflater.inflate(R.layout.fragment_search_kaola, container, false);
        initViews(contentView);
        LoadSir.Builder lsb = new LoadSir.Builder();
        lsb.addCallback(new SearchEmptyView());
        lsb.addCallback(new SearchFaultView());
        lsb.addCallback(new SearchingView());
        // Tapping retry on the overlay searches the current keyword again from page 1.
        loadService = lsb.build().register(refreshLayout, v -> searchAlbums(keyword, 1));
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Because the subscription is sticky, the latest search posted before registration is
     * delivered as soon as onCreate registers. Empty keys are ignored and leave the previous
     * results in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void search(SearchEvent event) {
        if (TextUtils.isEmpty(event.key)) {
            return;
        }
        keyword = event.key;
        searchAlbums(keyword, 1);
    }

    @Override
    public void showEmptyView() {
        loadService.showCallback(SearchEmptyView.class);
    }

    @Override
    public void onItemClick(AlbumSetMeta albumSet) {
        // The id is parsed with Long.parseLong, which throws NumberFormatException unless it is a
        // decimal number. The detail screen receives the event as a sticky post.
        EventBus.getDefault().postSticky(new AlbumSetDetailFragment.AlbumSetInfo(Long.parseLong(albumSet._getId()), albumSet._getName(), albumSet._getMediaSrc(), albumSet._getPic()));
    }

    @Override
    public void showGenericError() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void showToast(String msg, String content) {
        ViewErrorHandler.showErrorToast(this, msg, content);
    }

    @Override
    public void showNetworkError() {
        ViewErrorHandler.onRefreshed(this);
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onLoadFinished(this);
    }

    @Override
    public void showError(Throwable throwable) {
        ViewErrorHandler.handleError(this, throwable);
    }

    @Override
    public void showLoading() {
        ViewErrorHandler.onLoadStarted(this);
    }
}
