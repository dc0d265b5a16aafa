/*
 * Shows storytelling album-set search results in a paged list and lets the user open or play an
 * album. A sticky SearchEvent sets the keyword and loads page 1, and scrolling to the end loads
 * the next page, 20 items at a time. Results for an outdated keyword are dropped. LoadSir
 * callbacks switch the list area between searching, fault and empty views and the list itself.
 * Play requests go through requestGuard with a progress dialog, and both the request result and a
 * PlayMediaEventResponse event end in onPlayResult.
 */
package velredor.com.velredor.ui.fragment;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.home.SearchEvent;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.SearchKaolaAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.LoadStateView;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.velredor.helper.loadview.SearchEmptyView;
import velredor.com.velredor.helper.loadview.SearchFaultView;
import velredor.com.velredor.helper.loadview.SearchingView;
import velredor.com.iot.event.PlayMediaEventResponse;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.bean.media.Media;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKaolaFragment extends BaseFragment implements SearchKaolaAdapter.SearchKaolaListener, LoadStateView {

    private SearchKaolaAdapter adapter;
    private List<AlbumSetMeta> albums = new ArrayList<>();

    private String keyword;
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;

    private RequestGuard requestGuard = new RequestGuard();

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_search_kaola, container, false);
        initViews(view);

        // loadService must exist before EventBus registration, because a sticky SearchEvent is
        // delivered during register and loadAlbums uses loadService at once.
        loadService = new LoadSir.Builder()
                .addCallback(new SearchEmptyView())
                .addCallback(new SearchFaultView())
                .addCallback(new SearchingView())
                .build()
                .register(refreshLayout, this::onRetryClick);
        EventBus.getDefault().register(this);

        return view;
    }

    private void onRetryClick(View view) {
        // Retry always restarts from page 1 with the last accepted keyword.
        loadAlbums(keyword, 1);
    }

    private void initViews(View view) {
        SRecyclerView recyclerView = (SRecyclerView) view.findViewById(R.id.recyclerview);

        adapter = new SearchKaolaAdapter(albums, this);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(true);
        // Only load-more is enabled; new searches arrive as SearchEvent rather than by
        // pull-to-refresh.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // page holds the last page that loaded, so a failed load-more asks for the same
                // next page again.
                loadAlbums(keyword, page + 1);
            }

        });
    }

    /**
     * 重点是MainThread这个枚举值，表示接收消息的方法将在UI线程被调用。这里直接在里面更新UI。
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void search(SearchEvent event) {
        // An empty key is ignored, and the current keyword and results stay as they are.
        if (TextUtils.isEmpty(event.key)) return;

        keyword = event.key;
        loadAlbums(event.key, 1);
    }

    private void loadAlbums(String key, int index) {

        // Only a fresh search replaces the list with the searching view; load-more keeps the list
        // visible and relies on the footer.
        if (index == 1) {
            loadService.showCallback(SearchingView.class);
        }

        // The page size of 20 must match the no-more-data check in onAlbumsLoaded.
        addDisposable(new RepositoryBuilder()
                .build()
                .getAlbumSetsByName(key, index, 20, "storyTellingAlbumSet")
                .doFinally(this::tryLazyLoad)
                .subscribe(songs -> onAlbumsLoaded(key, index, songs),
                        error -> onLoadError(key, index, error))
        );
    }

    private void tryLazyLoad() throws Exception {
        // Runs after success or error, so the load-more footer never stays spinning.
        refreshLayout.finishLoadMore();
    }

    private void onAlbumsLoaded(String key, int index, List<AlbumSetMeta> songs)
        throws Exception {
        // Drops a response for an older keyword, e.g. page 1 for "a" arriving after the user
        // already searched "b".
        if (!key.equals(this.keyword)) return;

        int size = songs.size();
        // A short page marks the end: 13 results turn load-more off, while exactly 20 keep it on
        // even if the next page is empty.
        refreshLayout.setNoMoreData(size < 20);

        if (index == 1) {
            // An empty first page throws before the clear, so the previous results remain in
            // albums.
            if (size == 0) throw new Exception("data_empty");
            albums.clear();
        }

        albums.addAll(songs);
        if (index == 1) {
            adapter.notifyDataSetChanged();
            loadService.showSuccess();
        } else {
            // New rows start where the old list ended: 20 existing plus 20 new makes albums.size()
            // 40, so items 20 through 39 are inserted.
            adapter.notifyItemRangeInserted(albums.size() - size, size);
        }
        // Set only after success, so page never advances on an error.
        page = index;
    }

    private void onLoadError(String key, int index, Throwable error) throws Exception {
        if (!key.equals(this.keyword)) return;

        // A failed first page replaces the list with the fault view; a failed later page keeps the
        // list and only shows a toast.
        if (index == 1) {
            loadService.showCallback(SearchFaultView.class);
        } else {
            showErrorToast(error.getMessage(), "获取更多专辑失败");
        }
    }

    @Override
    public void onAlbumClick(AlbumSetMeta albumSetMeta) {
        // The info is posted sticky, so a subscriber that registers later still receives it; a
        // non-numeric id makes Long.parseLong throw.
        AlbumSetDetailFragment.AlbumSetInfo mediaInfo = new AlbumSetDetailFragment.AlbumSetInfo(Long.parseLong(albumSetMeta._getId()), albumSetMeta._getName(), albumSetMeta._getMediaSrc(), albumSetMeta._getPic());
        EventBus.getDefault().postSticky(mediaInfo);
    }

    @Override
    public void onPlayClick(AlbumSetMeta album) {
        Media media = null;
        // Any other type name leaves media null, so nothing is played.
        switch (album.albumSetTypeName) {
            case "childrenAlbumSet":
                media = AlbumSetConverter.toChildMedia(album);
                break;
            case "storyTellingAlbumSet":
                media = AlbumSetConverter.toSection(album);
                break;
            case "cloudNewsAlbumSet":
                media = AlbumSetConverter.toNews(album);
                break;
        }
        if (media != null) playMedia(media);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in createView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void playMedia(Media media) {
        String key = "playMedia";
        // When startRequest refuses the "playMedia" key, no request is sent and no dialog is
        // shown; resetPlayState is passed in as a callback that takes the key.
        if (!requestGuard.startRequest(key, disposables, this::resetPlayState)) return;
        showProgressDialog();
        disposables.add(new RepositoryBuilder().build().playMedia(media)
                .doFinally(this::closeProgressDialog)
                .subscribe(success -> onPlayResult(success.success),
                        error -> onPlayError(error))
        );
    }

    private void resetPlayState(String key) {
        onPlayResult(false);
    }

    private void onPlayError(Throwable error) throws Exception {
        onPlayResult(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playResponse(PlayMediaEventResponse response) throws JSONException {
        // Success needs resultCode 0 and a playResult of "success" in the arg JSON; a missing
        // field or non-JSON arg throws JSONException out of this handler.
        onPlayResult(response.response.resultCode == 0 &&
                "success".equals(new JSONObject(response.response.arg).getString("playResult")));
    }

    private void onPlayResult(boolean success) {
        String key = "playMedia";
        // Only when finishRequest accepts the key is the dialog closed and a failure toasted.
        if (!requestGuard.finishRequest(key)) return;
        closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    @Override
    public void showEmpty() {
        // Called through LoadStateView to put the empty view in place of the list.
        loadService.showCallback(SearchEmptyView.class);
    }
}
