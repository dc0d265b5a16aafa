/*
 * Builds the favorites screen from two server queries run one after the other. showNoDevice
 * fetches the user's own playlists; when they arrive, the categories are cleared, a
 * created-playlists category is added, and the favorite album sets of four kinds are fetched into
 * a second category. Failures from either query land in errors, and reportErrors merges them into
 * one error shown on the view. The instance registers with EventBus when built, and release must
 * run to unregister it and dispose pending requests; bus events delete entries or patch the shown
 * lists.
 */
package velredor.com.velredor.presenter;

import android.text.TextUtils;

import velredor.com.velredor.adapter.CollectSetItem;
import velredor.com.velredor.adapter.MusicCategoryItem;
import velredor.com.velredor.event.DelCollectSetEvent;
import velredor.com.velredor.view.ConnectionView;
import velredor.com.velredor.view.PlayListView;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.baselib.base.ViewStrings;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.event.NotifyAddFavoritePlayList;
import com.velredor.android.baapi.event.NotifyDelFavoritePlayList;
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoritePresenter implements ConnectionView {

    private PlayListView view;
    /**
     * Holds every pending request so release can cancel them; once it is disposed, anything added
     * later is disposed at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Slot 0 holds the playlist error and slot 1 the album-set error; an error is reported as
     * soon as either slot is filled.
     */
    private String[] errors = new String[2];
    /**
     * Counts successful album-set responses since the last created-playlist refresh. While it is 0
     * an album-set failure is reported; after that such failures are only recorded.
     */
    private int albumSetCount;
    /**
     * Last value from setConnected. It is passed to each CollectSetItem built here, and for
     * created playlists it is also copied into selectMode.
     */
    private boolean selfMode;

    public FavoritePresenter(PlayListView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    // 任一请求出错即显示错误
    private void reportErrors() {
        // Merges the two slots into errors[0]. With only slot 1 set, its message is used; with
        // both set and equal, that message stays; with both set and different, the text becomes
        // "data error". For example, null and "timeout" shows "timeout".
        if (TextUtils.isEmpty(errors[0]) && TextUtils.isEmpty(errors[1]))
            return;
        if (TextUtils.isEmpty(errors[0])) {
            errors[0] = errors[1];
        } else if (!TextUtils.isEmpty(errors[1]) && !errors[0].equals(errors[1])) {
            errors[0] = "data error";
        }
        view.showError(new Exception(errors[0]));
    }

    private void loadPlaylists() {
        // Clears both slots first so errors from an earlier load cannot be merged into this one.
        Arrays.fill(errors, null);
        // Both outcomes go through onPlaylistsLoaded, which stops the refresh indicator before
        // anything else.
        Disposable disposable = new RepositoryBuilder().build().getPlayLists("cloudMusic")
                .subscribe(
                        list -> onPlaylistsLoaded(true, "", list),
                        t -> onPlaylistsLoaded(false, t.getMessage(), null)
                );
        disposables.add(disposable);

    }

    private void showCreatedPlaylists(List<PlayList> playlists) {
        List items = new ArrayList<>();
        for (PlayList playList : playlists) {
            CollectSetItem setItem = new CollectSetItem(playList, selfMode);
            setItem.selectMode = selfMode;
            items.add(setItem);
        }
        // The title carries the count, e.g. 3 playlists give "我创建的歌单（3)".
        MusicCategoryItem item = new MusicCategoryItem("我创建的歌单（" + playlists.size() + ")", items);
        // Resetting the counter and clearing the categories before adding makes this category the
        // first one; the album-set query started next appends the second.
        albumSetCount = 0;
        view.clearCategories();
        view.addCategory(item);
        loadAlbumSets(1);
    }

    private void showFavoritePlaylists(List<AlbumSetMeta> list) {
        List items = new ArrayList<>();
        for (AlbumSetMeta playList : list) {
            CollectSetItem setItem = new CollectSetItem(playList, selfMode);
            items.add(setItem);
        }
        MusicCategoryItem item = new MusicCategoryItem("我收藏的歌单（" + items.size() + ")", items);
        view.addCategory(item);

    }

    private void deleteAlbumSet(final String deleteId, AlbumSetMeta orginData) {
        view.showProgressDialog();
        // Sends the event's original AlbumSetMeta as a one-element list. The emitted boolean
        // decides the toast, and any error counts as failure.
        Disposable disposable = new RepositoryBuilder().build().delFavoriteSet(0, Collections.singletonList(orginData))
                .subscribe(
                        b -> showDeleteResult(b),
                        t -> showDeleteResult(false)
                );
        disposables.add(disposable);

    }

    private void showDeleteResult(boolean success) {
        view.closeProgressDialog();
        ToastUtil.showToastText(success ? "删除成功" : "删除失败");
    }

    private void showDeleteResultAgain(boolean success) {
        view.closeProgressDialog();
        ToastUtil.showToastText(success ? "删除成功" : "删除失败");
    }


    private void deleteCloudSet(String id) {
        view.showProgressDialog();
        // Any emitted value counts as success; only an error gives the failure toast.
        Disposable disposable = new RepositoryBuilder().build().delFavoritePlayList("cloudMusic", id)
                .subscribe(
                        b1 -> showDeleteResultAgain(true),
                        t -> showDeleteResultAgain(false)
                );

        disposables.add(disposable);

    }

    /**
     * Called for both outcomes. A failure or a null list fills slot 0 and reports, and neither
     * path starts the album-set query.
     */
    private void onPlaylistsLoaded(boolean success, String message, List<PlayList> playlists) {
        view.stopRefreshing();
        if (!success) {
            errors[0] = message;
            reportErrors();
            return;
        }
        if (playlists == null) {
            errors[0] = "data_empty";
            reportErrors();
            return;
        }

        showCreatedPlaylists(playlists);
    }

    private void loadAlbumSets(final int pageIndex) {
        final List<String> categories = Arrays.asList("cloudAlbumSet", "cloudDissSet", "cloudSingerSet", "cloudNetRadioSet");

        Disposable disposable = new RepositoryBuilder().build().getFavoriteSet(0, categories, 0, pageIndex, 50)
                .subscribe(
                        list -> onAlbumSetsLoaded(true, "", list),
                        t -> onAlbumSetsLoaded(false, t.getMessage(), null)
                );
        disposables.add(disposable);
    }

    private void onAlbumSetsLoaded(boolean success, String message, List<AlbumSetMeta> albumSets) {
        // A failure after at least one successful page is only stored in slot 1, so it shows only
        // if a later reportErrors call runs.
        if (!success) {
            errors[1] = message;
            if (albumSetCount == 0) {
                reportErrors();
            }
            return;
        }
        // A null list is reported regardless of the counter.
        if (albumSets == null) {
            errors[1] = "data_empty";
            reportErrors();
            return;
        }

        albumSetCount++;

        showFavoritePlaylists(albumSets);
    }


    @Override
    public void setConnected(boolean connected) {
        // Only affects items built after this call; items already shown keep the mode they were
        // built with.
        selfMode = connected;
    }

    @Override
    public void release() {
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showNoDevice() {
        loadPlaylists();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle(DelCollectSetEvent e) {
        // isSelfTag picks the cloud playlist deletion by id. Otherwise orginData must be an
        // AlbumSetMeta, or the cast throws ClassCastException.
        if (e.isSelfTag) {
            deleteCloudSet(e.id);
        } else {

            deleteAlbumSet(e.id, (AlbumSetMeta) e.orginData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyUpdateAlbumSetFavoriteSet e) {
        view.onFavoriteSetUpdated(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyAddFavoritePlayList e) {
        e.playList.editStat = 2;
        // The new playlist is handed to the view with the current selfMode, without reloading
        // either category.
        view.addCollectItem(new CollectSetItem(e.playList, selfMode));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyDelFavoritePlayList e) {
        // A bare PlayList carrying only the removed id is what the view receives.
        PlayList playList = new PlayList();
        playList.playListId = (e.playListId);
        view.removeCreatedPlaylist(playList);
    }

    @Override
    public String getString(int resId) {
        return ViewStrings.getString(this, resId);
    }
}
