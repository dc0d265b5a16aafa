/*
 * Album music selection screen that takes its song list, title and tag ID from a sticky
 * SelectAlbumMusic event and deletes checked songs from that tag through delFavoriteMedia.
 */
package velredor.com.velredor.ui.activity;

import android.text.TextUtils;

import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.SelectAlbumMusic;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.media.Music;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfTagMusicSelectActivity extends AlbumMusicSelectActivity {
    private String name;
    private String id;

    /**
     * Views and listeners are set up only after the event's data is in place; the sticky event is
     * then removed so it is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(SelectAlbumMusic event) {
        musicList.addAll(event.musicList);
        this.name = event.name;
        this.id = event.id;
        initViews();
        initListeners();
        EventBus.getDefault().removeStickyEvent(event);
    }


    private void onDeleteFinished(boolean result) {
        this.closeProgressDialog();
        ToastUtil.showToastText(result ? "删除成功" : "删除失败");
        if (result) {
            this.refreshTabs();
        }
    }

    /**
     * id must be a numeric string, since Integer.valueOf parses it while the request is built. Any
     * error is reported as a failed delete, and the tabs refresh only on success.
     */
    @Override
    protected void onDeleteMusics(List<Music> checkedItems) {
        this.showProgressDialog();
        addDisposable(new RepositoryBuilder().build().delFavoriteMedia(Integer.valueOf(id), "cloudMusic", checkedItems)
                .subscribe(res -> this.onDeleteFinished((boolean) res), throwable -> onDeleteFinished(false)));
    }

    @Override
    protected String getTitleText() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

}
