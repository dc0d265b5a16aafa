/*
 * Loads the songs of one cloud playlist, page by page, into the three tabs of MusicTabsFragment,
 * and lets the user delete them or open a multi-select screen. The PlayList arrives as a sticky
 * EventBus event while the base onCreate registers, and every request and the title read it
 * afterwards. loadMusics fetches a page, keeps every raw item in mediaList, copies only usable
 * songs into musicList, and calls refreshCounts to update the tabs. A delete posts
 * DelSelectedMusics so the base class can update every tab.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.event.DelSelectedMusics;
import velredor.com.velredor.event.SelectAlbumMusic;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.ui.activity.SelfTagMusicSelectActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudPlaylistMusicFragment extends MusicTabsFragment {
    /**
     * Allows only one page request at a time. A call made while one is in flight is dropped, not
     * queued.
     */
    private Semaphore loadSemaphore = new Semaphore(1);
    /**
     * Every media item fetched so far, including invalid cloud songs that are kept out of
     * musicList.
     */
    private List<Media> mediaList = new ArrayList<>();
    private PlayList playList;
    /**
     * Last page number that loaded successfully. It starts at 0 and advances only in the success
     * callback, so a failed page is requested again on the next call.
     */
    private int currentPage;
    private List<Music> selectedMusics;
    /**
     * Page size sent to getFavoriteMedia; onCreate replaces this value.
     */
    private int pageSize = 200;

    /**
     * Stores the songs in selectedMusics so that showDeleteResult can post them in a
     * DelSelectedMusics event, which the base class applies to every tab. A request error is
     * reported the same way as a false result.
     */
    protected void deleteMusics(List<Music> musics) {
        selectedMusics = musics;
        showProgressDialog();
        addDisposable(new RepositoryBuilder().build().delFavoriteMedia(playList.playListId, "cloudMusic", musics).subscribe(this::showDeleteResult, err -> {
            showDeleteResult(false);
        }));
    }

    @Override
    protected boolean canEditMusic() {
        return true;
    }

    private void showDeleteResult(boolean success) {
        closeProgressDialog();
        ToastUtil.showToastText(success ? "删除成功" : "删除失败");
        if (success) {
            EventBus.getDefault().post(new DelSelectedMusics(selectedMusics));
        }
    }

    /**
     * With clearExisting true, reloads from page 1 and replaces both lists; with false, appends
     * the next page.
     */
    private void loadMusics(final boolean clearExisting) {
        if (!loadSemaphore.tryAcquire()) {
            return;
        }
        // Example: after pages 1 and 2 have loaded, currentPage is 2, so a load-more asks for page
        // 3 and a refresh asks for page 1.
        final int currentPageIndex = clearExisting ? 1 : currentPage + 1;
        addDisposable(new RepositoryBuilder().build().getFavoriteMedia(playList.playListId, "cloudMusic", currentPageIndex, pageSize)
                .doFinally(this::closeProgressDialog)
                .subscribe(newMediaList -> {
                    // The permit is released at the start of both the success and error callbacks.
                    loadSemaphore.release();
                    currentPage = currentPageIndex;
                    // true when the page came back short, i.e. the last page was reached
                    boolean hasMoreData = newMediaList.size() < pageSize;
                    setLoadMoreEnabled(hasMoreData);
                    // Ends the refresh or load-more state on every tab page.
                    setLoadingState(clearExisting);

                    // A refresh empties both lists so that page 1 replaces what was shown instead
                    // of being added to it.
                    if (clearExisting) {
                        musicList.clear();
                        mediaList.clear();
                    }

                    mediaList.addAll(newMediaList);
                    // Invalid cloud songs are skipped, so musicList can be shorter than mediaList.
                    // Any other item is cast to Music.
                    for (Media media : newMediaList) {
                        if (media instanceof CloudMusic && ((CloudMusic) media).isInvalid()) {
                            continue;
                        }
                        musicList.add((Music) media);
                    }

                    // With pageSize 200, a full page of 200 items that are all invalid leaves
                    // musicList empty while mediaList holds 200. The toast then asks for another
                    // page, and the tabs are still refreshed. A short page with nothing usable
                    // shows the empty view and returns before refreshCounts.
                    if (!hasMoreData && mediaList.size() > 0 && musicList.size() == 0) {
                        showToast(null, "没有获取到收藏数据，请上拉加载更多");
                    } else if (hasMoreData && musicList.size() == 0) {
                        showEmptyView();
                        return;
                    }

                    refreshCounts();
                }, err -> {
                    // currentPage is left as it was. A failed refresh goes to the error views; a
                    // failed load-more only shows a toast and keeps the current list.
                    loadSemaphore.release();
                    setLoadingState(clearExisting);
                    if (!clearExisting) {
                        showToast(null, "获取更多失败");
                    } else {
                        showError(err);
                    }
                }));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // super.createView already calls loadData(1), so the first request starts before the two
        // flags below are set on the pages.
        View view = super.createView(inflater, container);

        setMultiSelectable(true);
        setSelectable(true);

        return view;
    }

    @Override
    protected void loadData(int loadMoreState) {
        // loadMoreState is ignored. Each call shows the loading view and reloads from page 1
        // through onConfirmed.
        loadService.showCallback(BlackLoadingView.class);
        onConfirmed();
    }

    @Override
    protected Consumer<Music> getItemCallback() {
        // The per-song callback on every tab deletes just that one song.
        return m -> deleteMusics(Collections.singletonList(m));
    }

    @Override
    protected String getTitle() {
        return playList.playListName;
    }

    @Override
    public void onCancelled() {
        // onCancelled fetches the next page; onConfirmed, further below, refreshes from page 1.
        loadMusics(false);
    }

    /**
     * Receives a PlayList posted before this fragment existed, when the base onCreate registers
     * with EventBus. It must be set before createView, because getTitle and every request read
     * playList.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(PlayList playList) {
        this.playList = playList;
        // consume the sticky event so it is not delivered again
        EventBus.getDefault().removeStickyEvent(playList);
    }

    @Override
    protected void openMultiSelect() {
        // The id is passed as a string. The event is posted sticky so the started activity can
        // receive it after it registers.
        EventBus.getDefault().postSticky(new SelectAlbumMusic(playList.playListId + "", playList.playListName, musicList));
        activity.startActivity(new Intent(activity, SelfTagMusicSelectActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, by which point registration, and with it the sticky PlayList,
        // has happened. Channels matching isKnownDevicePrefix get pages of 30; all others get 200.
        pageSize = AppUtils.isKnownDevicePrefix(RoomParamsHolder.getParams().channelId) ? 30 : 200;
    }

    @Override
    protected boolean showsPlayAll() {
        return true;
    }

    @Override
    public void onConfirmed() {
        loadMusics(true);
    }
}
