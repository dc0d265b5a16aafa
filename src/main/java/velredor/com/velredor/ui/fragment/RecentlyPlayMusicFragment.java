/*
 * Turns the album screen into a recently played cloud music list. It loads history pages of up to
 * 200 songs from the device repository, deletes songs from that history, and keeps the last played
 * song at the top. Load and delete results come either from the Rx subscription or from EventBus
 * response events. Both paths end in handleLoadResult or showDeleteResult, which stop when
 * requestGuard.finishRequest returns false under the key used at start. Play notifications from
 * the current room's channel move the played song to the front of musics.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.view.View;

import velredor.com.velredor.R;
import velredor.com.velredor.api.DeviceRequest;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.event.DelSelectedMusics;
import velredor.com.velredor.event.SelectAlbumMusic;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.velredor.ui.activity.RecentlyPlayMusicSelectActivity;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.DelHistroyPlayResponse;
import velredor.com.iot.event.GetRecentlResponse;

import com.velredor.android.baapi.ResponseParser;
import com.velredor.android.baapi.bean.PageResult;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.event.NotifyPlayInfo;
import com.kingja.loadsir.core.LoadSir;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentlyPlayMusicFragment extends MusicAlbum2Fragment {
    /**
     * Counts successful page loads starting at 0, and is passed to showPageError when a load fails
     * or is refused.
     */
    private int pageIndex;

    @Override
    protected String getTitle() {
        return "最近播放";
    }

    @Override
    protected boolean tryLazyLoad() {
        return true;
    }

    @Override
    protected boolean isDeletable() {
        return true;
    }

    @Override
    protected velredor.com.baselib.crypto.Consumer<Music> getItemCallback() {
        // Because isDeletable is true, the per-item action removes that song from the play
        // history.
        return this::deleteMusic;
    }

    private void deleteMusic(Music music) {
        deleteMusics(Collections.singletonList(music));
    }

    private List<Music> pendingDeleteMusics;

    private void deleteMusics(List<Music> music) {
        // When startRequest refuses the request, nothing is sent; onDeleteCancel receives the
        // reason and shows the failure toast.
        if (!requestGuard.startRequest("DelHistoryPlayList", getDisposables(), this::onDeleteCancel)) {
            return;
        }
        // Kept so a successful showDeleteResult can post exactly these songs in DelSelectedMusics.
        this.pendingDeleteMusics = music;
        showProgressDialog();
        DeviceRequest repository = new RepositoryBuilder().build();
        // The repository's Boolean reply goes to showDeleteResult, and an error counts as a failed
        // delete.
        this.addDisposable(repository.delHistoryPlayList("cloudMusic", music)
                .subscribe((Consumer<Boolean>) this::showDeleteResult, this::onDeleteError));
    }

    private void onDeleteCancel(String reason) {

        ToastUtil.showToastText("删除失败");
    }

    private void onDeleteError(Throwable throwable) throws Exception {
        showDeleteResult(false);
    }

    private void showDeleteResult(boolean isSuccess) {
        if (!this.requestGuard.finishRequest("DelHistoryPlayList")) {
            return;
        }
        closeProgressDialog();
        ToastUtil.showToastText(isSuccess ? "删除成功" : "删除失败");
        if (isSuccess) {
            EventBus.getDefault().post(new DelSelectedMusics(pendingDeleteMusics));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(DelHistroyPlayResponse response) {
        // A device reply with resultCode 0 counts as success and passes the same guard key as the
        // Rx path.
        showDeleteResult(response.response.resultCode == 0);
    }

    @Override
    protected void toggleMultiSelect() {
        // Posted sticky so the select activity can read the current list after it is launched.
        EventBus.getDefault().postSticky(new SelectAlbumMusic(musics));
        Intent intent = new Intent(activity, RecentlyPlayMusicSelectActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void loadData(int i) {
        if (!requestGuard.startRequest("GetHistoryPlayList", getDisposables(), this::onLoadBlocked)) {
            return;
        }
        loadService.showCallback(BlackLoadingView.class);
        DeviceRequest repository = new RepositoryBuilder().build();
        // Asks for page i, at most 200 items of type cloudMusic; the Rx and event paths both end
        // in handleLoadResult.
        addDisposable(repository.getHistoryPlayList("cloudMusic", i, 200)
                .subscribe((Consumer<PageResult<Media>>) this::onPageLoaded, this::onLoadError));
    }

    private void onLoadBlocked(String reason) {
        showPageError(this.pageIndex, new Exception());
    }

    private void onPageLoaded(PageResult pageResult) throws Exception {
        // In RxJava, an exception thrown from the onNext consumer is routed to the error consumer.
        // An empty page therefore ends in onLoadError and showPageError, not in refreshContent.
        if (pageResult.datas.isEmpty()) {
            throw new Exception("data_empty");
        }

        // The Exception argument is not used on the success path.
        handleLoadResult(true, new Exception(), pageResult.datas);
    }

    private void onLoadError(Throwable throwable) throws Exception {
        handleLoadResult(false, throwable, null);
    }

    private void handleLoadResult(boolean isSuccess, Throwable throwable, List<Media> medias) {
        if (!this.requestGuard.finishRequest("GetHistoryPlayList")) {
            return;
        }
        if (isSuccess) {
            // The page count rises only on success; after two good loads it is 2, and a failed
            // load leaves it unchanged.
            this.pageIndex++;
            for (Media media : medias) {
                // Entries that are not Music are skipped, so musics only ever holds songs.
                if (media instanceof Music) {
                    this.musics.add((Music) media);
                }
            }

            refreshContent();
        } else {
            showPageError(this.pageIndex, throwable);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(GetRecentlResponse response) throws Exception {
        if (response.response.resultCode == 0) {
            // Parses the event's arg as a media list; a parse exception leaves this subscriber
            // without calling handleLoadResult.
            List<Media> list = ResponseParser.parseMediaList(response.response.arg);
            handleLoadResult(true, new Exception(), list);
        } else {
            handleLoadResult(false, new Exception(), null);
        }
    }

    @Override
    protected void initLoadService(View view) {
        // Empty, error, no-network and loading states cover ly_content; tapping one of them calls
        // onRetry.
        loadService = new LoadSir.Builder()
                .addCallback(new EmptyDataView(R.layout.layout_empty_data, "还没有播放记录哦", false))
                .addCallback(new LoadErrorView())
                .addCallback(new NetDisableView())
                .addCallback(new BlackLoadingView())
                .build()
                .register(view.findViewById(R.id.ly_content), this::onRetry);
    }

    private void onRetry(View v) {
        // A retry always restarts from page 1.
        loadData(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyPlayInfo playInfo) {
        // Ignores play info sent from any channel other than the current room's.
        if (!playInfo.bean.sendId.equals(RoomParamsHolder.getParams().channelId))
            return;
        if (!(playInfo.playingInfo.media instanceof Music)) return;
        Music music = (Music) playInfo.playingInfo.media;
        // Removes an equal entry before inserting at index 0, so a replayed song moves to the top
        // without a duplicate: [A, B, C] with B played becomes [B, A, C].
        if (musics.contains(music)) {
            musics.remove(playInfo.playingInfo.media);
        }
        musics.add(0, music);
        refreshContent();
    }
}
