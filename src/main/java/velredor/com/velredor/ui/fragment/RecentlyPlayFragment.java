/*
 * Lists the play history of type "cloudMusic" in the MusicTabsFragment layout and keeps it
 * current. loadPage fetches history pages and is guarded by a one-permit semaphore, so only one
 * request runs at a time. A refresh replaces musicList and mediaList, while later pages append to
 * them. Tracks reported as playing on this room's channel move to the top through notify. The item
 * callback deletes history entries and announces the deletion with a DelSelectedMusics event.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import velredor.com.velredor.R;
import velredor.com.velredor.event.DelSelectedMusics;
import velredor.com.velredor.event.SelectAlbumMusic;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.ui.activity.RecentlyPlayMusicSelectActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.event.NotifyPlayInfo;
import com.kingja.loadsir.core.LoadSir;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentlyPlayFragment extends MusicTabsFragment {
    /**
     * Entries per request; onCreate replaces it with 30 or 200 depending on the channel id.
     */
    private int pageSize = 200;
    /**
     * Holds one permit, so a load requested while another is running is dropped rather than
     * queued.
     */
    private Semaphore loadingSemaphore = new Semaphore(1);
    private int currentPage;
    /**
     * Every entry of the fetched pages, including the invalid ones left out of musicList.
     */
    private List<Media> mediaList = new ArrayList<Media>();
    /**
     * Tracks of the latest delete request, kept for the event posted when it succeeds.
     */
    private List<Music> selectedMusics;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setMultiSelectable(true);
        setSelectable(true);
    }

    /**
     * active is not used: every load shows the loading view and refreshes from page 1.
     */
    @Override
    protected void loadData(int active) {
        loadService.showCallback(BlackLoadingView.class);
        onConfirmed();
    }

    @Override
    protected Consumer<Music> getItemCallback() {
        // The item action deletes the single tapped track from history.
        return data -> deleteMusics(Collections.<Music>singletonList(data));
    }

    @Override
    protected void initLoadService(View view) {
        LoadSir.Builder loadSir = new LoadSir.Builder();
        loadSir.addCallback(new EmptyDataView(R.layout.layout_empty_data, "还没有播放记录哦", false));
        loadSir.addCallback(new LoadErrorView());
        loadSir.addCallback(new NetDisableView());
        loadSir.addCallback(new BlackLoadingView());
        // Retrying from a state view reloads from page 1.
        loadService = loadSir.build().register(view.findViewById(R.id.ly_content), v -> loadData(1));
    }

    @Override
    public void onCancelled() {
        // onCancelled loads the page after currentPage, while onConfirmed reloads page 1.
        loadPage(false);
    }

    @Override
    protected void openMultiSelect() {
        // Posted sticky so the selection activity started next receives the current list after it
        // registers.
        EventBus.getDefault().postSticky(new SelectAlbumMusic(musicList));
        activity.startActivity(new Intent(activity, RecentlyPlayMusicSelectActivity.class));
    }

    @Override
    protected boolean canEditMusic() {
        return true;
    }

    @Override
    protected boolean showsPlayAll() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyPlayInfo playInfo) {
        String myChannelId = RoomParamsHolder.getParams().channelId;
        if (!playInfo.bean.sendId.equals(myChannelId)) {
            return;
        }
        Media media = playInfo.playingInfo.media;
        if (!(media instanceof Music)) {
            return;
        }
        Music music = (Music) media;
        if (musicList.contains(music)) {
            musicList.remove(playInfo.playingInfo.media);
        }
        musicList.add(0, music);
        refreshCounts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses 30 for channel ids with a known device prefix, otherwise 200.
        pageSize = AppUtils.isKnownDevicePrefix(RoomParamsHolder.getParams().channelId) ? 30 : 200;
    }

    @Override
    public void onConfirmed() {
        loadPage(true);
    }

    private void loadPage(boolean refresh) {
        // tryAcquire does not wait: if a load holds the permit, this call returns without loading.
        if (!loadingSemaphore.tryAcquire()) {
            return;
        }
        // Example: a refresh asks for page 1; with currentPage 3, a non-refresh load asks for page
        // 4.
        final int navigateTo = refresh? 1: currentPage + 1;
        addDisposable(
                new RepositoryBuilder().build().getHistoryPlayList("cloudMusic", navigateTo, pageSize)
                        .doFinally(() -> closeProgressDialog())
                        .subscribe(result -> {
                                // The permit is released at the start of both callbacks so the
                                // next load can start.
                                loadingSemaphore.release();
                                List<Media> datas = result.datas;
                                currentPage = navigateTo;
                                // A page shorter than pageSize is the last one; with pageSize 200,
                                // a page of 150 entries sets end.
                                boolean end = datas.size() < pageSize;
                                setLoadMoreEnabled(end);
                                setLoadingState(refresh);

                                if (refresh) {
                                    musicList.clear();
                                    mediaList.clear();
                                }
                                mediaList.addAll(datas);
                                // Invalid cloud entries are kept in the raw page but not listed
                                for (Media media : datas) {
                                    if (media instanceof CloudMusic && ((CloudMusic) media).isInvalid()) {
                                        continue;
                                    }
                                    // Every entry that is not an invalid CloudMusic must be a
                                    // Music, because it is cast here.
                                    musicList.add((Music) media);
                                }
                                // A non-final page whose entries were all filtered out shows a
                                // hint to load more. On the final page, an empty list shows the
                                // empty view and skips refreshing the counts.
                                if (!end && mediaList.size() > 0 && musicList.size() == 0) {
                                    showToast(null, "没有获取到历史数据，请上拉加载更多");
                                } else if (end && musicList.size() == 0) {
                                    showEmptyView();
                                    return;
                                }
                                refreshCounts();
                        }, throwable -> {
                                loadingSemaphore.release();
                                setLoadingState(refresh);
                                // A failed next page only shows a toast, while a failed refresh
                                // goes to the shared error handling.
                                if (!refresh) {
                                    showToast(null, "获取更多失败");
                                } else {
                                    showError(throwable);
                                }

                        })
        );
    }

    @Override
    protected String getTitle() {
        return "最近播放";
    }

    private void deleteMusics(final List<Music> musics) {
        // Stored so a successful result can report the same tracks.
        this.selectedMusics = musics;
        showProgressDialog();
        addDisposable(
                new RepositoryBuilder().build().delHistoryPlayList("cloudMusic", musics)
                        .subscribe(
                result -> onDeleteResult((boolean) result),
                throwable -> onDeleteResult(false)
        ));
    }

    /**
     * An error is treated like a false result; only success posts DelSelectedMusics with the
     * stored tracks.
     */
    private void onDeleteResult(boolean result) {
        closeProgressDialog();
        ToastUtil.showToastText(result ? "删除成功" : "删除失败");
        if (result) {
            EventBus.getDefault().post(new DelSelectedMusics(selectedMusics));
        }
    }
}
