/*
 * Lists downloaded cloud-music songs and lets the user delete them, either one at a time from an
 * item action or in bulk from a selection screen. Loading and deletion are both started over
 * RxJava, and each can also be answered by an EventBus response event. A request guard keyed by a
 * tag can refuse to start a request, and its finishRequest makes any answer after the first be
 * ignored. Loaded items are appended to the inherited musics list and shown by refreshContent. A
 * successful delete posts the deleted songs so other screens can drop them.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;

import velredor.com.velredor.event.DelSelectedMusics;
import velredor.com.velredor.event.SelectAlbumMusic;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.ui.activity.DownLoadMusicSelectActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.DelDownloadResponse;
import velredor.com.iot.event.GetDownLoadMediaResponse;

import com.velredor.android.baapi.ResponseParser;
import com.velredor.android.baapi.bean.media.LocalMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadMusicFragment extends MusicAlbum2Fragment {

    private int pageIndex;
    /**
     * Kept from the delete request until its result arrives, so the success event can name the
     * songs removed.
     */
    private List<Music> selectedMusics;

    private void deleteMusic(Music music) {
        deleteMusics(Collections.singletonList(music));
    }


    @Override
    protected Consumer<Music> getItemCallback() {
        // An item action deletes just that song, through the same path as a bulk delete.
        return this::deleteMusic;
    }

    private void deleteMusics(List<Music> musics) {
        // If the guard refuses, the denial callback reports failure and no request is sent.
        if (!requestGuard.startRequest("DelDownloadMedia", getDisposables(), this::onDeleteDenied)) {
            return;
        }
        selectedMusics = musics;
        showProgressDialog();
        // The answer can come from this subscription or from response(DelDownloadResponse), and
        // both routes end in showDeleteResult.
        io.reactivex.disposables.Disposable disposables = new RepositoryBuilder().build().delDownloadMedia("cloudMusic", musics)
                .subscribe(this::onDeleteSuccess, this::onDeleteFailed);
        addDisposable(disposables);
    }

    private void onDeleteDenied(String tag) {
        ToastUtil.showToastText("删除失败");
    }

    private void onDeleteSuccess(Boolean aBoolean) throws Exception {
        showDeleteResult(true);
    }

    private void onDeleteFailed(Throwable throwable) throws Exception {
        showDeleteResult(false);
    }

    private void showDeleteResult(boolean success) {
        // only the first result of a pending request is handled
        if (!requestGuard.finishRequest("DelDownloadMedia"))
            return;
        closeProgressDialog();
        ToastUtil.showToastText(success ? "删除成功" : "删除失败");
        if (success)
            EventBus.getDefault().post(new DelSelectedMusics(selectedMusics));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(DelDownloadResponse response) {
        showDeleteResult(response.suc);
    }

    @Override
    protected void toggleMultiSelect() {
        // The current list is posted as a sticky event so the selection activity finds it once it
        // registers.
        EventBus.getDefault().postSticky(new SelectAlbumMusic(musics));
        activity.startActivity(new Intent(activity, DownLoadMusicSelectActivity.class));
    }

    @Override
    protected boolean isDeletable() {
        return true;
    }

    @Override
    protected void loadData(int page) {
        // Follows the same guarded pattern as deletion, under its own tag.
        if (!requestGuard.startRequest("GetDownloadedMedia", getDisposables(), this::onLoadDenied)) {
            return;
        }
        loadService.showCallback(BlackLoadingView.class);
        io.reactivex.disposables.Disposable disposables = new RepositoryBuilder().build()
                .getDownloadedMedia("cloudMusic", page, 200)
                .subscribe(this::onMediasLoaded, this::onLoadFailed);
        addDisposable(disposables);
    }

    private void onLoadDenied(String tag) {
        showPageError(pageIndex, new Exception());
    }

    private void onMediasLoaded(List<Media> medias) throws Exception {
        // Throwing here sends an empty result to onLoadFailed through RxJava, so it appears as a
        // page error carrying "data_empty".
        if (medias.isEmpty()) {
            throw new Exception("data_empty");
        }
        // The exception argument is not used on the success path.
        handleResult(true, new Exception(), medias);
    }

    private void onLoadFailed(Throwable throwable) throws Exception {
        handleResult(false, throwable, null);
    }

    private void handleResult(boolean success, Throwable e, List<Media> medias) {
        if (!requestGuard.finishRequest("GetDownloadedMedia"))
            return;
        if (success) {
            // Counts successful loads, and this count is the index that showPageError receives.
            pageIndex++;
            for (Media media : medias) {
                // Only LocalMusic entries are kept; other media types in the result are skipped.
                if (media instanceof LocalMusic)
                    musics.add((LocalMusic) media);
            }
            refreshContent();
        } else {
            showPageError(pageIndex, e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(GetDownLoadMediaResponse response) throws Exception {
        // A resultCode of zero is treated as success, and its argument is parsed into the media
        // list.
        if (response.response.resultCode == 0) {
            List<Media> medias = ResponseParser.parseMediaList(response.response.arg);
            handleResult(true, new Exception(), medias);
        } else {
            handleResult(false, new Exception(), null);
        }
    }

    @Override
    protected String getTitle() {
        return "我的下载";
    }

    @Override
    protected boolean tryLazyLoad() {
        return false;
    }

}
