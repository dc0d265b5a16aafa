/*
 * Lets the user pick recently played tracks and delete them from the "cloudMusic" play history,
 * reusing the list screen from AlbumMusicSelectActivity. The tracks arrive through a sticky
 * SelectAlbumMusic event. initData copies them into musicList before building the views. A delete
 * request then shows a progress dialog and calls the repository. Success and failure both end in
 * onDeleteResult.
 */
package velredor.com.velredor.ui.activity;

import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.SelectAlbumMusic;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.media.Music;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentlyPlayMusicSelectActivity extends AlbumMusicSelectActivity {

    /**
     * Both the success and error callbacks go through onDeleteResult, so the progress dialog
     * opened here is closed on every outcome.
     */
    private void deleteCloudMusic(List<Music> mList) {
        showProgressDialog();
        addDisposable(new RepositoryBuilder().build()
                .delHistoryPlayList("cloudMusic", mList)
                .subscribe(result -> {
                    onDeleteResult((boolean) result);
                }, e -> {
                    onDeleteResult(false);
                }));
    }


    private void onDeleteResult(boolean success) {
        closeProgressDialog();
        ToastUtil.showToastText(success ? "删除成功" : "删除失败");
        // The tabs are refreshed only after a successful delete, so a failed request leaves the
        // shown list unchanged.
        if (success) {
            refreshTabs();
        }
    }

    @Override
    protected void onDeleteMusics(List<Music> mList) {
        // An empty selection sends no request and shows no dialog.
        if (mList.isEmpty()) return;
        deleteCloudMusic(mList);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(SelectAlbumMusic event) {
        // The tracks are added before initViews runs, so the views are built over a filled list.
        musicList.addAll(event.musicList);

        initViews();
        initListeners();
        // Removing the sticky event stops it from being delivered again to a later subscriber and
        // adding the same tracks twice.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected String getTitleText() {
        return "最近播放";
    }

}
