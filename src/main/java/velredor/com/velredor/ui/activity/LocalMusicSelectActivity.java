/*
 * Album music picker for locally stored songs: it hides download, sets its own title, takes its
 * song list from a sticky event and deletes the selected songs from disk. A delete collects the
 * song ids, calls the repository and reloads the tabs when it succeeds.
 */
package velredor.com.velredor.ui.activity;

import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.SelectAlbumMusic;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.media.Music;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMusicSelectActivity extends AlbumMusicSelectActivity {


    private void deleteSelectedMusic(List<Music> needDelete) {
        showProgressDialog();
        List<String> mids = new ArrayList<>();
        for (Music m: needDelete) {
            mids.add(m.songMid);
        }
        addDisposable(new RepositoryBuilder().build().removeLocalDiskFiles(mids)
                .subscribe(((result) -> onDeleteResult(result)), (t) -> onDeleteResult(false)));
    }

    private void onDeleteResult(boolean result) {
        closeProgressDialog();
        ToastUtil.showToastText(result ? "删除成功" : "删除失败");
        if (result) {
            // The tabs reload only after a successful delete.
            this.refreshTabs();
        }
    }

    @Override
    protected boolean shouldShowDownload() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "本地歌曲";
    }

    @Override
    protected void onDeleteMusics(List<Music> needDelete) {
        // An empty selection returns without showing the progress dialog or calling the
        // repository.
        if (needDelete.isEmpty()) return;
        deleteSelectedMusic(needDelete);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(SelectAlbumMusic selectAlbumMusic) {
        musicList.addAll(selectAlbumMusic.musicList);
        initViews();
        initListeners();
        // Removing the sticky event after use stops it from being delivered again to a later
        // subscriber.
        EventBus.getDefault().removeStickyEvent(selectAlbumMusic);
    }
}
