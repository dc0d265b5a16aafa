/*
 * Shows the songs in the public musicList under the public title, both set before the view is
 * created, in a list with refresh and load-more turned off. Tapping a song plays the whole list
 * from that song. The per-song menu can queue a download, add the song to play next, or add it to
 * another cloud-music playlist. Adding to a playlist runs in three steps: the song is stored in
 * selectedCloudMusic, the playlists are fetched, and the one the user picks receives that song.
 * Each menu action shows a progress dialog and ends in a toast.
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
import velredor.com.velredor.adapter.MusicAlbumAdapter;
import velredor.com.velredor.ui.view.MusicHandlePopup;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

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

/**
 * Flat list of one playlist's songs with a per-song action menu. Every request it starts is kept
 * in disposables, which is handled in onDestroy.
 */
public class PlaylistMusicFragment extends BaseFragment implements MusicAlbumAdapter.MusicAlbumActionListener {
    public String title;
    public List<Music> musicList = new ArrayList<>();
    private MusicAlbumAdapter adapter;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Song chosen for adding to a playlist. openMenu sets it before the playlists load, and
     * collectPlaylist reads it after the user picks one.
     */
    private CloudMusic selectedCloudMusic;

    private void showCollectResult(boolean success) {
        closeProgressDialog();
        ToastUtil.showToastText(success ? "收藏成功" : "收藏失败");
    }

    /**
     * Adds selectedCloudMusic to the chosen playlist under the "cloudMusic" type. A request error
     * is shown as a failed collect.
     */
    private void collectPlaylist(PlayList folder) {
        showProgressDialog();
        Disposable collectDisposable = new RepositoryBuilder().build().addMediaToGroup(folder.playListId, "cloudMusic",
                Collections.singletonList(selectedCloudMusic)
        ).subscribe(v -> showCollectResult(v), err -> showCollectResult(false));
        disposables.add(collectDisposable);
    }

    /**
     * Null or empty input does nothing, not even the progress dialog.
     */
    private void addToPlayNext(List<Music> songs) {
        if (songs != null && !songs.isEmpty()) {
            showProgressDialog();
            Disposable nextDisposable = new RepositoryBuilder().build().playAfterCurFinish(songs).subscribe(this::showAddToPlayNextResult, err -> showAddToPlayNextResult(false));
            disposables.add(nextDisposable);
        }
    }

    /**
     * A request error ends in the same failure toast as a false result.
     */
    private void addToDownloadQueue(Music music) {
        showProgressDialog();
        Disposable dlDisposable = new RepositoryBuilder().build().downloadMusicList("", Collections.singletonList(music)).subscribe(this::showDownloadQueueResult, err -> showDownloadQueueResult(false));
        disposables.add(dlDisposable);
    }

    private void showDownloadQueueResult(boolean success) {
        closeProgressDialog();
        ToastUtil.showToastText(success ? "加入下载队列成功" : "加入下载队列失败");
    }

    /**
     * Fetches the user's cloud-music playlists. On success the chooser popup opens; on error a
     * toast reports it.
     */
    private void loadFavoriteFolders() {
        showProgressDialog();
        Disposable collectDisposable = new RepositoryBuilder().build().getPlayLists("cloudMusic").subscribe(folders -> {
            onFavoriteFoldersLoaded(true, folders);
        }, err -> {
            onFavoriteFoldersLoaded(false, null);
        });
        disposables.add(collectDisposable);
    }

    private void showPlaylistChooser(List<PlayList> folders) {
        Consumer<PlayList> callback = this::collectPlaylist;
        new PopupHelper(activity).showPlayListPopup(folders, callback);
    }

    private void onFavoriteFoldersLoaded(boolean success, List<PlayList> folders) {
        closeProgressDialog();
        if (success) {
            showPlaylistChooser(folders);
        } else {
            ToastUtil.showToastText("获取歌曲收藏夹失败");
        }
    }

    private void initViews(View root) {
        SRecyclerView recyclerView = (SRecyclerView) root.findViewById(R.id.recyclerview);
        recyclerView.setDivider();
        // This fragment is the adapter's action listener, so song taps reach playMusic and menu
        // taps reach openMenu.
        adapter = new MusicAlbumAdapter(musicList, this);
        recyclerView.setAdapter(adapter);

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.refresh_layout);
        // Nothing is loaded here, so pulling down or up does nothing.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        root.findViewById(R.id.iv_back).setOnClickListener(click -> activity.onBackPressed());
        ((TextView) root.findViewById(R.id.tv_title)).setText(title);
    }

    private void showAddToPlayNextResult(boolean success) {
        closeProgressDialog();
        ToastUtil.showToastText(success ? "添加下一曲播放成功" : "添加下一曲播放失败");
    }

    private void showPlayResult(boolean success) {
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    /**
     * No progress dialog is shown here, and only failures show a toast. When playback starts for a
     * song whose privilege is 5, the music_privilege_5_toast text is shown first.
     */
    private void playMusicFromList(List<Music> songs, Music music) {
        Disposable playDisposable = new RepositoryBuilder().build()
                .playCloudMusicList(music, songs)
                .subscribe(v -> {
                    if (v && music.privilege == 5) {
                        ToastUtil.showToastText(getString(R.string.music_privilege_5_toast));
                    }
                    showPlayResult(v);
                }, err -> showPlayResult(false));
        disposables.add(playDisposable);
    }

    private void showPopupWithDim(PopupWindow popup) {
        Window activityWindow = activity.getWindow();
        // When a navigation bar exists, the popup is raised by its height so it sits above the
        // bar.
        if (AppUtils.hasNavigationBar()) {
            int navHeight = AppUtils.getNavigationBarHeight();
            popup.showAtLocation(activityWindow.getDecorView(), Gravity.BOTTOM, 0, navHeight);
        } else {
            popup.showAtLocation(activityWindow.getDecorView(), Gravity.BOTTOM, 0, 0);
        }

        // Dims the whole activity window to half opacity. The dismiss listener restores full
        // opacity and unregisters the popup from EventBus.
        setWindowAlpha(0.5f, activityWindow);
        popup.setOnDismissListener(() -> {
            setWindowAlpha(1.0f, activityWindow);
            EventBus.getDefault().unregister(popup);
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_ba_music_album_list, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void playMusic(List<Music> songs, Music music) {
        playMusicFromList(songs, music);
    }

    @Override
    public void onDestroy() {
        // Disposes every request this fragment started, so no result callback runs after
        // destruction.
        disposables.dispose();
        super.onDestroy();
    }

    public void setWindowAlpha(float alpha, Window rwWindow) {
        // The alpha only takes effect once the attributes are written back with setAttributes.
        WindowManager.LayoutParams layoutParams = rwWindow.getAttributes();
        layoutParams.alpha = alpha;
        rwWindow.setAttributes(layoutParams);
    }

    @Override
    public void openMenu(Music music) {
        MusicHandlePopup.Builder builder = new MusicHandlePopup.Builder();
        builder.setMusic(music);
        // Adding to a playlist is offered; deleting is not.
        builder.setCollectable(true);
        builder.setDeletable(false);
        builder.setOnDownload(v -> addToDownloadQueue(v));

        builder.setOnNextPlay(v -> addToPlayNext(Collections.singletonList(v)));
        builder.setOnCollect(v -> {
            // The cast requires the menu's song to be a CloudMusic. Storing it lets
            // collectPlaylist find it after the asynchronous playlist load.
            selectedCloudMusic = (CloudMusic) music;
            loadFavoriteFolders();
        });

        PopupWindow popup = builder.build(activity);
        showPopupWithDim(popup);
    }
}
