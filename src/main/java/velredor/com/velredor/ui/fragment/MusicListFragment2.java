/*
 * Shows a list of music tracks in a recycler view inside a pull-to-refresh layout, and runs the
 * per-track actions chosen from the adapter or from its popup menu. Row plays reach playMusic and
 * the row menu reaches openMenu, whose popup then triggers collect, download, play-next or delete.
 * Each network action follows one pattern: show the progress dialog, build a repository call,
 * register the subscription with addDisposable, and on success or error close the dialog and show
 * a toast. Collecting is two steps sharing currentMusic: the chosen track is stored, the favourite
 * playlists are fetched, and the picked playlist receives currentMusic. Refresh and load-more
 * gestures are forwarded to the QrCallback listener.
 */
package velredor.com.velredor.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.MusicListAdapter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.ui.activity.qr.QrCallback;
import velredor.com.velredor.ui.view.MusicHandlePopup;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.LocalMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicListFragment2 extends BaseFragment implements MusicListAdapter.MusicListActionListener {
    public boolean showAddToPlayNext;
    public boolean showDownload;
    public Consumer<Music> musicCallback;
    /**
     * Starts with an empty list; this fragment is passed as the action listener so that playMusic
     * and openMenu receive row events.
     */
    protected MusicListAdapter adapter = new MusicListAdapter(new ArrayList<>(0), this);
    /**
     * Track chosen for collecting; it is set in the menu's collect callback before the playlists
     * are fetched and read later by collectPlaylist, so it must be set before that call.
     */
    protected Music currentMusic;
    public SmartRefreshLayout refreshLayout;
    /**
     * These three flags hold settings made before createView builds refreshLayout; createView
     * copies them onto the layout, and the setters write to the layout directly once it exists.
     */
    private boolean loadMoreEnabled = false;      // 是否开启加载更多
    private boolean refreshEnabled = false;       // 是否开启刷新
    private boolean overScrollEnabled = false;    // 是否开启过度滚动（回弹效果）

    /**
     * Ends the gesture indicator: true ends the refresh header and false ends the load-more
     * footer. Does nothing before createView has run.
     */
    public void finishRefresh(boolean isLoadMore) {
        if (refreshLayout != null) {
            if (isLoadMore) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    private void onCollectResult(boolean success){
        closeProgressDialog();
        ToastUtil.showToastText(success ? "收藏成功" : "收藏失败");
    }

    /**
     * Queues one track through downloadMusicList with an empty first argument; both the result and
     * any error close the progress dialog via showDownloadQueueResult.
     */
    private void downloadMusic(Music music) {
        showProgressDialog();
        addDisposable(new RepositoryBuilder().build().downloadMusicList("", Collections.singletonList(music))
                .subscribe(b -> showDownloadQueueResult(b),
                        throwable -> showDownloadQueueResult(false)));
    }

    private void showDownloadQueueResult(boolean success) {
        closeProgressDialog();
        ToastUtil.showToastText(success ? "加入下载队列成功" : "加入下载队列失败");
    }

    /**
     * On error playlists is null, so only the success branch reaches showPlaylistDialog.
     */
    private void onFavoritePlaylistsLoaded(boolean success, List<PlayList> playlists) {
        closeProgressDialog();
        if (success) {
            showPlaylistDialog(playlists);
        } else {
            ToastUtil.showToastText("获取歌曲收藏夹失败");
        }
    }

    private void showAddNextResult(boolean success) {
        closeProgressDialog();
        ToastUtil.showToastText(success ? "添加下一曲播放成功" : "添加下一曲播放失败");
    }

    /**
     * Only a failure is reported; a successful play just closes the dialog.
     */
    private void showPlayResult(boolean result) {
        closeProgressDialog();
        if (!result) {
            ToastUtil.showToastText("播放失败");
        }
    }

    /**
     * Chooses the local or cloud play call by the type of the tapped track. For a local track the
     * playlist is filtered to its LocalMusic entries, e.g. [local A, cloud B, local C] becomes [A,
     * C], since playLocalMusicList takes only local tracks.
     */
    private void updatePlaylist(List<Music> playlist, Music music) {
        showProgressDialog();
        io.reactivex.Flowable observable;
        if (music instanceof LocalMusic) {
            List<LocalMusic> localPlaylist = new ArrayList<>();
            for (Media m : playlist) {
                if (m instanceof LocalMusic) {
                    localPlaylist.add((LocalMusic) m);
                }
            }
            observable = new RepositoryBuilder().build().playLocalMusicList((LocalMusic) music, localPlaylist);
        } else {
            observable = new RepositoryBuilder().build().playCloudMusicList(music, playlist);
        }
        // The raw Flowable needs the explicit Consumer casts so the lambdas get Boolean and
        // Throwable types; an error is reported as a failed play.
        addDisposable(observable.subscribe((io.reactivex.functions.Consumer<Boolean>) (result) -> showPlayResult(result),
                (io.reactivex.functions.Consumer<Throwable>) (e) -> showPlayResult(false)));
    }

    /**
     * Shows the popup at the bottom of the decor view, lifted by the navigation bar height when
     * one exists so it is not covered by it, and dims the window to half opacity. The dismiss
     * listener restores full opacity and unregisters the popup from EventBus.
     */
    private void showPopup(PopupWindow popupWindow) {
        Window window = activity.getWindow();
        if (AppUtils.hasNavigationBar()) {
            int navigationBarHeight = AppUtils.getNavigationBarHeight();
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, navigationBarHeight);
        } else {
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(0.5f, window);
        popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(1,window);
            EventBus.getDefault().unregister(popupWindow);
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Builds the view in code: the recycler view is the only child of the refresh layout, and
        // the layout is returned as the fragment's root.
        refreshLayout = new SmartRefreshLayout(getContext());
        SRecyclerView recyclerView = new SRecyclerView(getContext());
        recyclerView.setDivider();
        refreshLayout.addView(recyclerView);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Pull-down refresh follows overScrollEnabled, load-more follows refreshEnabled and the
        // no-more-data state follows loadMoreEnabled, matching what the three setters write later.
        refreshLayout.setEnableRefresh(overScrollEnabled);
        refreshLayout.setEnableLoadMore(refreshEnabled);
        refreshLayout.setNoMoreData(loadMoreEnabled);
        // A pull-down calls listener.onConfirmed and a pull-up calls listener.onCancelled; with no
        // listener set the gesture triggers nothing else.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (listener != null) {
                listener.onConfirmed();
            }
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (listener != null) {
                listener.onCancelled();
            }
        });
        recyclerView.setAdapter(adapter);
        return refreshLayout;
    }

    public QrCallback listener;

    /**
     * Passes the list to the adapter's removeMusic; addMusic below is the method that calls the
     * adapter's setMusicList.
     */
    public void setMusicList(List<? extends Music> musicList) {
        adapter.removeMusic(musicList);
    }

    /**
     * Adds currentMusic to the given playlist under the cloudMusic type; the result toast comes
     * from onCollectResult.
     */
    public void collectPlaylist(PlayList playlist) {
        showProgressDialog();
        addDisposable(new RepositoryBuilder().build()
                .addMediaToGroup(playlist.playListId, "cloudMusic", Collections.singletonList(currentMusic))
                .subscribe(v -> onCollectResult(v),
                        e -> onCollectResult(false)));
    }

    public List<? extends Music> getMusicList(){
        return adapter.getMusicList();
    }

    /**
     * Picking a playlist in the popup calls collectPlaylist with it.
     */
    public void showPlaylistDialog(List<PlayList> playlistData) {
        Consumer<PlayList> cb= (playlist)->{
            collectPlaylist(playlist);
        };
        PopupHelper dialogHelper = new PopupHelper(activity);
        dialogHelper.showPlayListPopup(playlistData,cb);
    }

    /**
     * Fetches the cloudMusic playlists; on success the picker opens, on error a toast is shown
     * instead.
     */
    public void loadFavoritePlaylists() {
        showProgressDialog();
        addDisposable(new RepositoryBuilder().build().getPlayLists("cloudMusic")
                .subscribe(playlists -> onFavoritePlaylistsLoaded(true, playlists),
                        e -> onFavoritePlaylistsLoaded(false, null)));
    }

    public void addMusic(List<Music> musicList) {
        adapter.setMusicList(musicList);
    }

    /** 设置是否开启加载更多 */
    public void setLoadMoreEnabled(boolean enabled) {
        // Stored for createView and, once the layout exists, applied as its no-more-data state.
        this.loadMoreEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(enabled);
        }
    }

    @Override
    public void playMusic(List<Music> playlist, Music music) {
        updatePlaylist(playlist,music);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void openMenu(Music music) {
        // Menu flags: deletable comes from showDownload, collectable from showAddToPlayNext, and
        // delete hands the track to musicCallback.
        PopupWindow popupWindow = new MusicHandlePopup.Builder()
                .setMusic(music)
                .setDeletable(showDownload)
                .setOnDelete(musicCallback)
                .setOnCollect(music1 -> {
                    currentMusic=music1;
                    loadFavoritePlaylists();
                }).setCollectable(showAddToPlayNext)
                .setOnDownload(music2 -> downloadMusic(music2))
                .setOnNextPlay(music1 -> {
                    // Invalid tracks are rejected with a toast before any request is made.
                    if(music1.isInvalid()) {
                        ToastUtil.showToastRes(R.string.msg_play_type_no);
                        return;
                     }
                    addToPlayNext(Collections.singletonList(music1));
                }).build(activity);
        showPopup(popupWindow);
    }

    /** 添加下一首播放 */
    public void addToPlayNext(List<Music> music) {
        // A null or empty list returns without showing the dialog or calling the repository.
        if (music != null && !music.isEmpty()) {
            showProgressDialog();
            addDisposable(new RepositoryBuilder().build().playAfterCurFinish(music)
                    .subscribe(v -> showAddNextResult(v),
                            e -> showAddNextResult(false)));
        }
    }

    /** 设置刷新是否开启 */
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(enabled);
        }
    }

    /** 设置是否开启回弹效果 */
    public void setOverScrollEnabled(boolean enabled) {
        this.overScrollEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enabled);
        }
    }

    /**
     * Changes the alpha in the whole window's layout params, so 0.5 dims everything behind the
     * popup and 1 restores it.
     */
    public void setWindowAlpha(float alpha, Window window){
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha=alpha;
        window.setAttributes(lp);
    }
}
