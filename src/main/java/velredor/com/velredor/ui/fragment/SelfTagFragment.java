/*
 * Shows the tracks of one favorite play list on top of MusicAlbum2Fragment, loading pages and
 * deleting tracks through the repository while also accepting matching device response events.
 * playList comes from a sticky PlayList event and must be set before getTitle or any request reads
 * its id. Each request is paired with requestGuard by a tag. startRequest refuses a second request
 * with the same tag, and finishRequest lets only the first of the repository result, the error or
 * the device event act on it. A successful delete is broadcast as DelSelectedMusics.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;

import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.DelSelectedMusics;
import velredor.com.velredor.event.SelectAlbumMusic;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.ui.activity.SelfTagMusicSelectActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.DelFavoriteResponse;
import velredor.com.iot.event.GetFavoriteMediaResponse;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfTagFragment extends MusicAlbum2Fragment {

    /**
     * Set only in initData and null until then. getTitle, deleteMusics, toggleMultiSelect and
     * loadData all dereference it.
     */
    private PlayList playList;

    /**
     * Starts at 0 and goes up by one for each page result accepted in onMediaResult. The request
     * itself uses loadData's own page argument, and this field is only passed on to showPageError.
     */
    private int page;
    /**
     * Holds the list from the last accepted deleteMusics call, so a success reported later, by the
     * repository or by a device response, can post it.
     */
    private List<Music> pendingMusics;


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(PlayList bean) {
        playList = bean;
        // Removing the sticky event keeps a later fragment from picking up this play list again.
        EventBus.getDefault().removeStickyEvent(bean);
    }

    @Override
    protected String getTitle() {
        return playList.playListName;
    }

    @Override
    protected boolean tryLazyLoad() {
        return true;
    }

    @Override
    protected Consumer<Music> getItemCallback() {
        return this::deleteMusic;
    }

    private void deleteMusic(Music music) {
        deleteMusics(Collections.singletonList(music));
    }

    @Override
    protected boolean isDeletable() {
        return true;
    }

    protected void deleteMusics(List<Music> music) {
        // When a delete is already running, the refusal only shows a failure toast. No dialog is
        // opened, and pendingMusics keeps its earlier value.
        if (!requestGuard.startRequest("DelFavoriteMedia", getDisposables(), s -> onDeleteBlocked(s))) {
            return;
        }
        pendingMusics = music;
        showProgressDialog();
        // The repository's boolean result goes straight to showDeleteResult, so false and an error
        // both end as a failure toast.
        addDisposable(new RepositoryBuilder().build().delFavoriteMedia(playList.playListId, "cloudMusic", music)
                .subscribe(this::showDeleteResult
                        , this::onDeleteError));
    }


    private void onDeleteBlocked(String tag) {
        ToastUtil.showToastText("删除失败");
    }

    private void onDeleteError(Throwable e) throws Exception {
        showDeleteResult(false);
    }

    /**
     * Result, error and device event all land here; finish lets only the first one close the
     * dialog and toast.
     */
    private void showDeleteResult(boolean b) {
        if (!requestGuard.finishRequest("DelFavoriteMedia")) {
            return;
        }
        closeProgressDialog();
        ToastUtil.showToastText(b ? "删除成功" : "删除失败");
        if (b) {
            EventBus.getDefault().post(new DelSelectedMusics(pendingMusics));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(DelFavoriteResponse response) {
        // A resultCode of 0 counts as success; any other code is shown as a failure.
        showDeleteResult(response.response.resultCode == 0);
    }

    @Override
    protected void toggleMultiSelect() {
        // musics is posted as a sticky event so SelfTagMusicSelectActivity can receive it once it
        // registers. The id is turned into a String by concatenation.
        EventBus.getDefault().postSticky(new SelectAlbumMusic("" + playList.playListId, playList.playListName, musics));
        activity.startActivity(new Intent(activity, SelfTagMusicSelectActivity.class));
    }

    @Override
    protected void loadData(int page) {
        // Another page request still running refuses this call, and the refusal is reported.
        if (!requestGuard.startRequest("GetFavoriteMedia", getDisposables(), s -> onLoadBlocked(s))) {
            return;
        }
        loadService.showCallback(BlackLoadingView.class);
        // Asks for up to 200 items of the "cloudMusic" type for this play list and page.
        addDisposable(new RepositoryBuilder().build().getFavoriteMedia(playList.playListId, "cloudMusic", page, 200)
                .subscribe(this::onPageLoaded, this::onLoadError));
    }


    private void onLoadBlocked(String tag) {
        // Reports the refusal as an error on the current page count, using a blank Exception.
        showPageError(page, new Exception());
    }

    private void onPageLoaded(List<Media> data) throws Exception {
        // Throwing inside the subscribe consumer sends "data_empty" to onLoadError, so an empty
        // page is shown as a page error instead of adding nothing.
        if (data.isEmpty()) {
            throw new Exception("data_empty");
        }
        this.onMediaResult(true, new Exception(), data);
    }

    private void onLoadError(Throwable e) throws Exception {
        onMediaResult(false, e, null);
    }

    private void onMediaResult(boolean success, Throwable e, List<Media> media) {
        if (requestGuard.finishRequest("GetFavoriteMedia")) {
            if (success) {
                // The counter goes up only on an accepted success; a failure leaves it unchanged.
                page++;
                for (Media me : media) {
                    // Media that are not Music are skipped.
                    if (me instanceof Music) {
                        musics.add((Music) me);
                    }
                }
                refreshContent();
            } else {
                showPageError(page, e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resonse(GetFavoriteMediaResponse response) {
        // A failed device response is reported with a blank Exception, because the event carries
        // no error.
        onMediaResult(response.suc, new Exception(), response.sets);
    }


}
