/*
 * Shows a fixed list of cloud songs under a title and runs four actions on them through the API
 * repository: play from a chosen song, add one song to play next, download one song, and add one
 * song to a favorite playlist picked from a popup. Each action starts only if the shared
 * RequestGuard accepts its tag, then shows a progress dialog. The result can arrive twice, from
 * its Rx subscription and from a matching EventBus event. Both paths go through a show...Result
 * method that calls finishRequest with the same tag, so each tag string must match between start
 * and finish. Subscriptions share one CompositeDisposable, which is disposed together with the bus
 * registration in onDestroy.
 */
package velredor.com.velredor.ui.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.view.MusicHandlePopup;
import velredor.com.velredor.ui.adapter.MusicAlbumAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.AddFavoriteResponse;
import velredor.com.iot.event.DownLoadMusicResponse;
import velredor.com.iot.event.GetFavoritePlayListResponse;
import velredor.com.iot.event.PlayAfterResponse;
import velredor.com.iot.event.PlayMediaEventResponse;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreMusicFragment extends BaseFragment implements MusicAlbumAdapter.OnSongActionListener {
    /**
     * Read once by initViews, so it must be set before the view is created; later changes do not
     * reach the title view.
     */
    public String title;
    /**
     * The adapter is built over this same list object, so whatever it holds when the view is
     * created is what the list shows; nothing in this class adds to it.
     */
    public List<CloudMusic> cloudMusics = new ArrayList<>();
    private MusicAlbumAdapter adapter;
    /**
     * Set by selectFavoriteTarget before the playlists are fetched, and read later by
     * addToFavorite when a playlist is picked; it keeps the last chosen song until another is
     * chosen.
     */
    private CloudMusic cloudMusic;// 要收藏的歌曲

    /**
     * One guard serves all five tags (DownloadMusicList, GetFavoritePlayList, AddFavoriteMedia,
     * PlayAfterCurFinish, playMedia); each tag's start and finish calls bracket one request.
     */
    private RequestGuard requestGuard = new RequestGuard();
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_ba_music_album_list, container, false);
        initViews(v);
        // Undone in onDestroy; the @Subscribe methods at the end receive results on the main
        // thread.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing cancels pending API subscriptions, so their callbacks no longer touch the
        // dialog or toasts once the fragment is destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    private void initViews(View v) {
        SRecyclerView lv = (SRecyclerView) v.findViewById(R.id.recyclerview);
        lv.setDivider();
        adapter = new MusicAlbumAdapter(cloudMusics, this);
        lv.setAdapter(adapter);
        // Refresh and load-more are both disabled, so the layout only hosts the list and never
        // triggers a reload.
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        v.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        ((TextView) v.findViewById(R.id.tv_title)).setText(title);
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    /**
     * The adapter supplies the list and the song to start from; both go to playCloudMusicList
     * unchanged.
     */
    @Override
    public void onSongPlay(List<CloudMusic> musics, CloudMusic firstMusic) {
        playCloudMusics(musics, firstMusic);
    }


    @Override
    public void onSongSelected(CloudMusic music) {
        // The popup offers no delete. Its collect action ignores the Music it receives and passes
        // the tapped CloudMusic instead, which is what addToFavorite later sends.
        MusicHandlePopup.Builder dialog = new MusicHandlePopup.Builder().setMusic(music).setDeletable(false)
                .setOnDownload(this::downloadMusic).setOnNextPlay(this::addSingleNextToPlay)
                .setOnCollect(music1 -> selectFavoriteTarget(music, music1));
        showPopup(dialog.build(activity));
    }

    private void addSingleNextToPlay(Music music) {
        List<Music> musicList = Collections.singletonList(music);
        addNextToPlay(musicList);
    }

    private void selectFavoriteTarget(CloudMusic cloudMusic0, Music music) {
        // Must be stored before loadFavoritePlayLists runs, because the picker callback reads this
        // field rather than a parameter.
        cloudMusic = cloudMusic0;
        loadFavoritePlayLists();
    }

    private void downloadMusic(Music music) {
        String requestTag = "DownloadMusicList";
        // A false return stops here, before the dialog appears; onDownloadBlocked shows the
        // failure toast instead.
        if (!requestGuard.startRequest(requestTag, disposables, this::onDownloadBlocked)) {
            return;
        }
        showProgressDialog();
        List<Music> musicList = Collections.singletonList(music);
        RepositoryBuilder apiRepositoryBuilder = new RepositoryBuilder();
        // The first argument is an empty string, and the single song travels as a one-item list.
        Disposable disposable = apiRepositoryBuilder.build().downloadMusicList("", musicList).subscribe(success -> showDownloadResult(success), e -> onDownloadError(e));
        disposables.add(disposable);
    }

    private void onDownloadBlocked(String message) {
        ToastUtil.showToastText("加入下载队列失败");
    }

    /**
     * The error itself is dropped, so any failure shows the same toast as a false result.
     */
    private void onDownloadError(Throwable e) throws Exception {
        showDownloadResult(false);
    }

    /**
     * Reached from the subscription and the DownLoadMusicResponse event;
     * finishRequest decides which call may close the dialog and show the toast, so a result is not
     * shown twice.
     */
    private void showDownloadResult(boolean result) {
        String requestTag = "DownloadMusicList";
        if (!requestGuard.finishRequest(requestTag)) {
            return;
        }
        closeProgressDialog();
        ToastUtil.showToastText(result ? "加入下载队列成功" : "加入下载队列失败");
    }

    private void loadFavoritePlayLists() {
        String requestTag = "GetFavoritePlayList";
        if (!requestGuard.startRequest(requestTag, disposables, this::onFavoriteListBlocked)) {
            return;
        }
        showProgressDialog();
        RepositoryBuilder apiRepositoryBuilder = new RepositoryBuilder();
        // 请求收藏夹列表
        Disposable disposable = apiRepositoryBuilder.build().getPlayLists("cloudMusic").subscribe(playLists -> onFavoritePlayListsLoaded(playLists), e -> onFavoriteListError(e));
        disposables.add(disposable);
    }

    private void onFavoriteListBlocked(String tag) {
        ToastUtil.showToastText("获取歌曲收藏夹失败");
    }

    /**
     * A successful load opens the picker with whatever list arrived, because showFavoritePlayLists
     * checks only the result flag.
     */
    private void onFavoritePlayListsLoaded(List<PlayList> list) throws Exception {
        showFavoritePlayLists(true, list);
    }

    private void onFavoriteListError(Throwable e) throws Exception {
        showFavoritePlayLists(false, null);
    }

    private void addToFavorite(PlayList playList) {
        String requestTag = "AddFavoriteMedia";
        if (!requestGuard.startRequest(requestTag, disposables, this::onAddFavoriteBlocked)) {
            return;
        }
        showProgressDialog();
        RepositoryBuilder apiRepositoryBuilder = new RepositoryBuilder();
        // Adds only the stored cloudMusic to the chosen playlist, under the same cloudMusic type
        // that was used to fetch the lists.
        Disposable disposable = apiRepositoryBuilder.build()
                .addMediaToGroup(playList.playListId, "cloudMusic", Collections.singletonList(cloudMusic))
                .subscribe(this::onAddFavoriteSuccess, this::onAddFavoriteError);
        disposables.add(disposable);
    }

    private void onAddFavoriteBlocked(String tag) {
        ToastUtil.showToastText("收藏失败");
    }

    /**
     * Shows success only when the Boolean holds true; false or an error reports failure.
     */
    private void onAddFavoriteSuccess(Boolean success) throws Exception {
        showAddFavoriteResult(Boolean.TRUE.equals(success));
    }

    private void onAddFavoriteError(Throwable e) throws Exception {
        showAddFavoriteResult(false);
    }

    /**
     * Reached from the subscription and from AddFavoriteResponse; for the event, resultCode 0
     * counts as success.
     */
    private void showAddFavoriteResult(boolean result) {
        String requestTag = "AddFavoriteMedia";
        if (!requestGuard.finishRequest(requestTag)) {
            return;
        }
        closeProgressDialog();
        ToastUtil.showToastText(result ? "收藏成功" : "收藏失败");
    }

    /**
     * Reached from the subscription and from GetFavoritePlayListResponse; only the call for which
     * finishRequest returns true closes the dialog and opens the picker, so the picker is not
     * opened twice.
     */
    private void showFavoritePlayLists(boolean result, List<PlayList> playLists) {
        String requestTag = "GetFavoritePlayList";
        if (!requestGuard.finishRequest(requestTag)) {
            return;
        }
        closeProgressDialog();
        if (result) {
            showFavoritePicker(playLists);
        } else {
            ToastUtil.showToastText("获取歌曲收藏夹失败");
        }
    }

    private void showFavoritePicker(List<PlayList> playLists) {
        // Picking a playlist in the popup starts the add-to-favorite request for the stored song.
        Consumer<PlayList> callback = this::addToFavorite;
        new PopupHelper(activity).showPlayListPopup(playLists, callback);
    }

    private void addNextToPlay(List<Music> musicList) {
        // Null or empty input returns before the guard, so no request or dialog starts.
        if (musicList == null || musicList.isEmpty()) {
            return;
        }
        String requestTag = "PlayAfterCurFinish";
        if (!requestGuard.startRequest(requestTag, disposables, this::onNextPlayBlocked)) {
            return;
        }
        showProgressDialog();
        RepositoryBuilder apiRepositoryBuilder = new RepositoryBuilder();
        // Success and error both end in showNextPlayResult, and a PlayAfterResponse event can end
        // the same request.
        Disposable disposable = apiRepositoryBuilder.build().playAfterCurFinish(musicList)
                .subscribe(success -> showNextPlayResult(success), e -> onNextPlayError(e));
        disposables.add(disposable);
    }

    private void onNextPlayBlocked(String tag) {
        ToastUtil.showToastText("添加下一曲播放失败");
    }

    private void onNextPlayError(Throwable e) throws Exception {
        showNextPlayResult(false);
    }

    private void showNextPlayResult(boolean result) {
        String requestTag = "PlayAfterCurFinish";
        if (!requestGuard.finishRequest(requestTag)) {
            return;
        }
        closeProgressDialog();
        ToastUtil.showToastText(result ? "添加下一曲播放成功" : "添加下一曲播放失败");
    }

    private void showPopup(PopupWindow popupWindow) {
        Window window = activity.getWindow();
        // With a navigation bar present, the popup is raised by the bar's height so it sits above
        // the bar; otherwise it sits on the bottom edge.
        if (AppUtils.hasNavigationBar())
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, AppUtils.getNavigationBarHeight());
        else
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the whole window to half opacity while the popup is open; the dismiss listener
        // restores it to 1.
        setWindowAlpha(.5f, window);
        popupWindow.setOnDismissListener(() -> onPopupDismissed(window, popupWindow));
    }

    private void onPopupDismissed(Window window, PopupWindow popupWindow) {
        setWindowAlpha(1f, window);
        // The popup object is unregistered here, not this fragment, which stays registered until
        // onDestroy.
        EventBus.getDefault().unregister(popupWindow);
    }


    /**
     * The changed alpha takes effect only once the attributes are written back with setAttributes;
     * editing lp alone changes nothing on screen.
     */
    public void setWindowAlpha(float alpha, Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    private void playCloudMusics(List<CloudMusic> musics, CloudMusic firstMusic) {
        String requestTag = "playMedia";
        if (!requestGuard.startRequest(requestTag, disposables, this::onPlayBlocked)) {
            return;
        }
        showProgressDialog();
        RepositoryBuilder apiRepositoryBuilder = new RepositoryBuilder();
        Disposable disposable = apiRepositoryBuilder.build().playCloudMusicList(firstMusic, musics)
                .subscribe(this::showPlayResult, e -> onPlayError(e));
        disposables.add(disposable);
    }

    /**
     * A refused start still passes through finishRequest, so the failure toast shows only if the
     * guard reports the playMedia tag finished.
     */
    private void onPlayBlocked(String tag) {
        showPlayResult(false);
    }

    private void onPlayError(Throwable e) throws Exception {
        showPlayResult(false);
    }

    /**
     * A successful play shows nothing; only a failure shows a toast.
     */
    private void showPlayResult(boolean result) {
        String requestTag = "playMedia";
        if (!requestGuard.finishRequest(requestTag)) {
            return;
        }
        closeProgressDialog();
        if (!result) {
            ToastUtil.showToastText("播放失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(PlayMediaEventResponse response) throws JSONException {
        // resultCode 0 alone is not enough: arg must parse as JSON whose playResult is exactly
        // success. For example, code 0 with playResult success gives true, code 0 with playResult
        // fail gives false, and a non-zero code gives false without parsing. Bad JSON or a missing
        // key throws JSONException out of the handler.
        Boolean result = false;
        if (response.response.resultCode == 0) {
            result = "success".equals(new JSONObject(response.response.arg).getString("playResult"));
        }
        showPlayResult(result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(PlayAfterResponse response) {
        showNextPlayResult(response.suc);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(GetFavoritePlayListResponse response) {
        showFavoritePlayLists(response.suc, response.playLists);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(AddFavoriteResponse response) {
        showAddFavoriteResult(response.response.resultCode == 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(DownLoadMusicResponse response) {
        showDownloadResult(response.suc);
    }
}
