/*
 * Searches cloud songs by keyword and pages them into an adapter, with load-more and play-all. One
 * Semaphore permit lets only one search request run at a time, and a new first-page search cancels
 * the one still running. After each page, shouldLoadMore chains further pages until the list fills
 * the screen, up to page 5. pageSize is worked out from the measured view height. A user-info
 * event received from the bus sets the service name shown by the adapter.
 */
package velredor.com.velredor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.MusicSearchAdapter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.event.home.SearchEvent;
import velredor.com.velredor.helper.loadview.SearchEmptyView;
import velredor.com.velredor.helper.loadview.SearchFaultView;
import velredor.com.velredor.helper.loadview.SearchingView;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.event.NotifyKGUserInfo;
import com.velredor.support.kg.KGRequestSigner;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchMusicFragment extends BaseFragment implements MusicSearchAdapter.SearchListener {
    private String keyword;
    /**
     * Last page loaded successfully. A new search resets it to 0, so the next request is page 1.
     */
    private int pageNo;
    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;
    private MusicSearchAdapter adapter;
    private CompositeDisposable disposables = new CompositeDisposable();
    // allows only one search request at a time
    private Semaphore searchLock = new Semaphore(1);
    /**
     * The latest request, kept so that a new first-page search can cancel it.
     */
    private io.reactivex.disposables.Disposable searchDisposable;
    /**
     * The number of rows that fill the screen. It starts at 10 and is replaced once the view has
     * been measured.
     */
    private int pageSize = 10;

    private void initViews(View contentView) {
        SRecyclerView recyclerview = contentView.findViewById(R.id.recyclerview);
        recyclerview.setDivider();
        adapter = new MusicSearchAdapter(new ArrayList<>(0), this);
        recyclerview.setAdapter(adapter);
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        ClassicsFooter footer = new ClassicsFooter(activity);
        refreshLayout.setRefreshFooter(footer);
        // Load-more asks for pageNo + 1 of the current keyword.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> loadNextPage(keyword));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
    }

    private void onPlayResult(boolean success) {
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    private void playMedia(Media media) {
        io.reactivex.disposables.Disposable disposable = new RepositoryBuilder().build().playMedia(media)
                .subscribe(res -> onPlayResult(res.success), e -> onPlayResult(false));
        disposables.add(disposable);
    }

    // keeps loading pages (up to five) while the list does not fill the screen
    private boolean shouldLoadMore(boolean lastPage, int currentPageNo) {
        // Keeps loading while the adapter holds fewer than pageSize rows, the last page has not
        // been reached, and the current page is below 5. For example, with a pageSize of 7, a page
        // 1 holding 4 rows loads page 2. When the list is still empty and loading stops, the user
        // gets a no-data toast, together with the empty page if this was the last page.
        if (adapter.getItemCount() < pageSize && !lastPage && currentPageNo < 5) {
            return true;
        } else if (adapter.getItemCount() == 0) {
            if (lastPage) {
                loadService.showCallback(SearchEmptyView.class);
                ToastUtil.showToastText(getString(R.string.music_msg_no_data));
            } else {
                ToastUtil.showToastText(getString(R.string.music_msg_no_data_and_try));
            }
        }
        return false;
    }

    private void loadNextPage(String key) {
        searchMusic(key, pageNo + 1);
    }

    private void searchMusic(String key, int page) {
        // When a first-page search finds the permit held, CompositeDisposable.remove disposes the
        // running request and the permit is given back. Without this, tryAcquire would fail and
        // the new keyword would be ignored.
        if (page == 1 && searchDisposable != null && searchLock.availablePermits() == 0) {
            // a new keyword replaces the request still running for the previous one
            disposables.remove(searchDisposable);
            searchLock.release();
        }
        // Any other call made while a request is running, such as a load-more, is dropped rather
        // than queued.
        if (!searchLock.tryAcquire()) {
            return;
        }
        Log.e("SearchMusic", key + " searchMusic .. .. " + page);
        showProgressDialog();
        io.reactivex.disposables.Disposable disposable = new RepositoryBuilder().build().searchSong(key, page)
                .doFinally(() -> {
                    refreshLayout.finishLoadMore();
                    closeProgressDialog();
                })
                .subscribe(result -> {
                    List<CloudMusic> data = result.datas;
                    // The last page is reached when the page is empty or pageSize times pageNum
                    // covers the total. For example, 10 times 6 is 60, which is at least a total
                    // of 55.
                    boolean lastPage = data.isEmpty() || result.pageSize * result.pageNum >= result.total;
                    refreshLayout.setNoMoreData(lastPage);
                    pageNo = page;
                    if (page == 1) {
                        adapter.setItems(data);
                        loadService.showSuccess();
                    } else {
                        adapter.appendItems(data);
                    }
                    // The permit is released before shouldLoadMore, so the chained loadNextPage
                    // call can acquire it.
                    searchLock.release();
                    if (shouldLoadMore(lastPage, pageNo)) {
                        loadNextPage(key);
                    }
                }, e -> {
                    // An error releases the permit but does not change pageNo, so a retry asks for
                    // the same page again.
                    Log.e("SearchResult", "throwable > " + e);
                    searchLock.release();
                    if (page == 1) {
                        loadService.showCallback(SearchFaultView.class);
                    } else {
                        ToastUtil.showToastText("获取更多歌曲失败");
                    }
                });
        disposables.add(disposable);
        searchDisposable = disposable;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View contentView = getView();
        if (contentView != null) {
            // post runs after layout, when the height is known. For example, a height of 1340 px
            // with an item height of 201 px gives 6 + 1 = 7 rows.
            int itemHeight = AppUtils.dpToPxInt(67f);
            contentView.post(() -> {
                int height = contentView.getMeasuredHeight();
                pageSize = (height / itemHeight) + 1;
            });
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.fragment_search_music, container, false);
        initViews(contentView);
        LoadSir.Builder lsb = new LoadSir.Builder();
        lsb.addCallback(new SearchEmptyView());
        lsb.addCallback(new SearchFaultView());
        lsb.addCallback(new SearchingView());
        loadService = lsb.build()
                .register(refreshLayout, v -> loadNextPage(keyword));
        return contentView;
    }

    /**
     * Plays the given list starting at currentMusic. When playback succeeds and the song's
     * privilege is 5, an extra toast is shown.
     */
    public void addToPlaylist(List<? extends Music> music, Music currentMusic) {
        if (music == null || music.isEmpty()) {
            return;
        }
        io.reactivex.disposables.Disposable disposable = new RepositoryBuilder().build().playCloudMusicList(currentMusic, music)
                .subscribe(b -> {
                    onPlayResult(b);
                    if (b && currentMusic.privilege == 5) {
                        ToastUtil.showToastText(getString(R.string.music_privilege_5_toast));
                    }
                }, e -> onPlayResult(false));
        disposables.add(disposable);
    }

    @Override
    public void onPlayAll() {
        ArrayList<CloudMusic> musics = adapter.getCloudMusics();
        if (musics.isEmpty()) {
            return;
        }
        addToPlaylist(musics, musics.get(0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyKGUserInfo notifyKGUserInfo) {
        // Events whose sendId differs from the host device id in the room params are ignored. An
        // empty userId clears the service name to an empty string.
        if (!notifyKGUserInfo.bean.sendId.equals(RoomParamsHolder.getParams().getBaDeviceHostId())) return;
        String name = "";
        if (!TextUtils.isEmpty(notifyKGUserInfo.kgUserInfo.userId)) {
            name = KGRequestSigner.getServiceName(notifyKGUserInfo.kgUserInfo.serviceProvider);
        }
        if (adapter != null) {
            adapter.setServiceName(name);
        }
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

    @Override
    public void onMusicClick(Music music) {
        playMedia(music);
    }

    /**
     * Because the subscription is sticky, a search posted before registration in onCreate still
     * runs. Resetting pageNo to 0 makes loadNextPage request page 1, which also cancels any
     * request still running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void search(SearchEvent event) {
        if (TextUtils.isEmpty(event.key)) {
            return;
        }
        keyword = event.key;
        pageNo = 0;
        loadNextPage(keyword);
    }
}
