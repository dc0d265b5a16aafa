/*
 * Lists downloaded cloud music in a MusicTabsFragment tab. loadData fetches one page of up to 200
 * downloaded items from the repository, keeps only the LocalMusic entries in the inherited
 * musicList and refreshes the counts. Tapping an item's action deletes that single song, and
 * multi-select hands the whole list to a selection activity through a sticky event. Deletes run
 * under a progress dialog, and a successful delete broadcasts the removed songs.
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

import com.velredor.android.baapi.bean.media.LocalMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadedMusicFragment extends MusicTabsFragment {

    /**
     * Holds the batch of the delete in progress, so onDeleteResult can post exactly those songs.
     */
    private List<Music> selectedMusics;
    /**
     * Counts successful pages. While it is 0, a failure is shown as a full error instead of a
     * toast.
     */
    private int         pageIndex;

    private void deleteMusics(List<Music> localMusics) {
        this.selectedMusics = localMusics;
        showProgressDialog();
        // Both the success and the error consumer close the dialog through onDeleteResult.
        addDisposable(new RepositoryBuilder().build()
                .delDownloadMedia("cloudMusic", localMusics)
                .subscribe(success -> onDeleteResult(true), throwable -> onDeleteResult(false)));
    }

    private void onDeleteResult(boolean b) {
        closeProgressDialog();
        ToastUtil.showToastText(b ? "删除成功" : "删除失败");
        if (b) {
            EventBus.getDefault().post(new DelSelectedMusics(selectedMusics));
        }
    }

    @Override
    protected void loadData(int page) {
        loadService.showCallback(BlackLoadingView.class);
        addDisposable(new RepositoryBuilder().build().getDownloadedMedia("cloudMusic", page, 200)
                .subscribe(mediaList -> {
                    // An empty page is raised as an error with the message data_empty, so it takes
                    // the failure branch. That gives a full error on the first page and a "load
                    // more failed" toast on later ones.
                    if (mediaList.isEmpty())
                        throw new Exception("data_empty");
                    else
                        onLoadMoreResult(true, new Exception(), mediaList);
                }, (e) -> onLoadMoreResult(false, e, null)));
    }

    private void onLoadMoreResult(boolean b, Throwable e, List<Media> mediaList) {
        if (b) {
            pageIndex++;
            for (Media m : mediaList) {
                // Only LocalMusic entries are added. Other media types in the page are dropped,
                // although the page still counts toward pageIndex.
                if (m instanceof LocalMusic)
                    musicList.add((LocalMusic) m);
            }
            refreshCounts();
        } else if (pageIndex == 0)
            showError(e);
        else
            showToast(e.getMessage(), "获取更多失败");
    }

    @Override
    protected Consumer<Music> getItemCallback() {
        // Each item callback deletes just that one song.
        return m -> deleteMusics(Collections.singletonList(m));
    }

    @Override
    protected void openMultiSelect() {
        // Posted sticky so the activity started next can still receive the list after it
        // registers.
        EventBus.getDefault().postSticky(new SelectAlbumMusic(musicList));
        activity.startActivity(new Intent(activity,DownLoadMusicSelectActivity.class));
    }

    @Override
    protected boolean canEditMusic() {
        return true;
    }

    @Override
    protected boolean showsPlayAll() {
        return false;
    }

    @Override
    protected String getTitle() {
        return "我的下载";
    }
}
