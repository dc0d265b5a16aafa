package velredor.com.velredor.ui.activity;

import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.SelectAlbumMusic;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.DelDownloadResponse;

import com.velredor.android.baapi.bean.media.Music;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载管理-音乐选择
 *
 */

public class DownLoadMusicSelectActivity extends AlbumMusicSelectActivity {
    private RequestGuard requestGuard = new RequestGuard();

    /**
     * Downloads are turned off on this page, since it lists music that is already downloaded.
     */
    @Override
    protected boolean shouldShowDownload() {
        return false;
    }

    @Override
    protected void onDeleteMusics(List<Music> selectedMusicList) {
        // An empty selection sends no request and shows no toast.
        if (selectedMusicList.isEmpty()) {
            return;
        }

        addToPlayNext(selectedMusicList);
    }

    private void addToPlayNext(List<Music> selectedMusicList) {
        // Only one delete may be in flight under the "DelDownloadMedia" key; a busy guard reports
        // failure and leaves the pending delete to its own result.
        if (!requestGuard.startRequest("DelDownloadMedia", getDisposable(), this::onDownloadBusy)) {
            return;
        }

        showProgressDialog();
        RepositoryBuilder builder = new RepositoryBuilder();
        addDisposable(builder
                .build()
                .delDownloadMedia("cloudMusic", selectedMusicList)
                .subscribe(this::onPlayNextResult, this::onDownloadError));
    }

    private void onDownloadBusy(String action) {
        ToastUtil.showToastText("删除失败");
    }

    private void onDownloadError(Throwable t) throws Exception {
        onPlayNextResult(false);
    }

    /**
     * Reached from the direct subscribe result, the error callback, and the
     * DelDownloadResponse event. Only the caller that frees the guard closes the dialog and
     * toasts, so a second arrival for the same request is ignored.
     */
    private void onPlayNextResult(boolean result) {
        if (!requestGuard.finishRequest("DelDownloadMedia")) {
            return;
        }

        closeProgressDialog();
        ToastUtil.showToastText(result ? "删除成功" : "删除失败");
        if (result) {
            refreshTabs();
        }
    }

    @Override
    protected String getTitleText() {
        return "我的下载";
    }

    /**
     * Sticky, so a list posted before this page registered is still received. Removing it
     * afterwards stops the same list from being added again on a later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(SelectAlbumMusic selectedAlbumMusic) {
        musicList.addAll(selectedAlbumMusic.musicList);

        initViews();
        initListeners();
        EventBus.getDefault().removeStickyEvent(selectedAlbumMusic);
    }

    //删除下载
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(DelDownloadResponse response) {

        onPlayNextResult(response.suc);
    }
}
