package velredor.com.velredor.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import velredor.com.velredor.R;
import velredor.com.velredor.helper.StackBlur;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.view.MediaInfoView;
import velredor.com.velredor.view.PlayerView;
import velredor.com.baselib.base.BaseApp;
import velredor.com.baselib.base.ViewStrings;
import velredor.com.baselib.util.DigestUtils;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.c;
import com.bumptech.glide.i_2;
import com.bumptech.glide.load.n.p;
import com.bumptech.glide.p.d;

import j.b.a0.a;
import j.b.a0.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Presenter for a toplist screen: pages toplist tracks, loads and blurs the cover, and handles
 * playback and playlist actions.
 */
public class ToplistPresenter implements PlayerView {

    private MediaInfoView view;

    private TopCate.CloudToplistSet toplistSet;

    private a disposables = new a();

    /**
     * Starts at 0, so the first showPlayStart requests page 1.
     */
    private int pageNumber;

    /**
     * Fixed page size sent with every request and used to detect the last page.
     */
    private int pageSize = 30;

    // allows only one page request at a time
    private Semaphore loadLock = new Semaphore(1);

    private Music currentMusic;

    public ToplistPresenter(MediaInfoView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    private void loadCover(String path) {
        Context applicationContext = BaseApp.getInstance();
        i_2<Bitmap> request = c.v(applicationContext).k();
        request.r(path);
        request.m(new d<Bitmap>() {
            @Override
            public boolean a(p e, Object model, com.bumptech.glide.p.i.i_2<Bitmap> target, boolean isFirstResource) {
                final Bitmap bitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.mipmap.ic_default_kid_album);
                applyCoverBitmap(bitmap);
                return true;
            }

            @Override
            public boolean b(final Bitmap resource, Object model, com.bumptech.glide.p.i.i_2<Bitmap> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
                applyCoverBitmap(resource);
                return true;
            }
        });
        request.u();
    }

    /**
     * Requests for page i are dropped, not queued, while another page load holds the lock.
     */
    private void loadPage(final int i) {
        if (!loadLock.tryAcquire())
            return;
        b disposable = new RepositoryBuilder().build().getToplistMusics(toplistSet.id, pageSize, i).m(() -> {
            view.showLoadingCover();
            view.hideCover();
        }).O(pag -> {
            // Released on both outcomes so a failed request does not block later pages.
            loadLock.release();
            pageNumber = i;
            // True once all tracks have been fetched, e.g. page 3 of 30 covers 90, so a toplist of
            // 85 tracks is complete.
            view.setPlaying(pageSize * pageNumber >= pag.total);
            // Later pages are appended; page 1 replaces the list and switches from the loading
            // state to content.
            if (pageNumber > 1) {
                ArrayList<Music> list = new ArrayList<>(pag.datas);
                view.showMusicPage(list, pageNumber);
            } else {
                ArrayList<Music> list = new ArrayList<>(pag.datas);
                view.showCollectedMusic(list);
                view.showContent();
            }
            view.setTitle("(共" + pag.total + "首歌曲)");
        }, (Throwable e) -> {
            loadLock.release();
            // Only a page 1 failure shows the error screen; later pages only show a toast.
            if (i == 1) {
                view.showError(e);
            } else {
                view.showToast(e.getMessage(), "获取更多音乐失败");
            }
        });
        disposables.b(disposable);
    }

    /**
     * Unlike the radio presenter, no progress dialog is opened for add-next, so none is closed
     * here.
     */
    private void showAddNextResult(boolean ok) {
        ToastUtil.showToastText(ok ? "添加下一曲播放成功" : "添加下一曲播放失败");
    }

    private void showPlayError(boolean ok) {
        if (!ok)
            ToastUtil.showToastText("播放失败");
    }

    private void showCollectResult(boolean ok) {
        view.closeProgressDialog();
        ToastUtil.showToastText(ok ? "收藏成功" : "收藏失败");
    }

    private void showFavoritesResult(boolean ok, List<PlayList> playLists) {
        view.closeProgressDialog();
        if (ok) {
            view.showPlayLists(playLists);
        } else {
            ToastUtil.showToastText("获取歌曲收藏夹失败");
        }
    }

    @SuppressLint("CheckResult")
    private void applyCoverBitmap(final Bitmap resource) {
        final MediaInfoView v = view;
        if (v == null)
            return;
        v.setCoverBitmap(resource);
        b disposable = j.b.f_2.g((e) -> {
            Bitmap blur = StackBlur.blur(resource, 10, false);
            e.onNext(blur);
            e.onComplete();
        }, j.b.a.ERROR).d(RxSchedulers.applyIoMainSchedulers()).N((blur2) -> {
            view.setCoverDrawable(new BitmapDrawable(BaseApp.getInstance().getResources(), blur2));
        });
        disposables.b(disposable);
    }

    /**
     * Must be called before any page load, since loadPage reads toplistSet.id.
     */
    public void setToplistInfo(TopCate.CloudToplistSet toplist) {
        this.toplistSet = toplist;
        loadCover(DigestUtils.formatUrl(toplist.picurl));
    }

    @Override
    public void release() {
        disposables.d();
    }

    @Override
    public void hidePlayer() {
        view.showProgressDialog();
        b disposable = new RepositoryBuilder().build().getPlayLists("cloudMusic").O(o -> showFavoritesResult(true, o), e -> showFavoritesResult(false, null));
        disposables.b(disposable);
    }

    @Override
    public void showCurrentPlayList(PlayList playList) {
        view.showProgressDialog();
        b disposable = new RepositoryBuilder().build().addToPlayList(playList.playListId, "cloudMusic", Collections.singletonList(currentMusic)).O(m -> showCollectResult(true), err -> showCollectResult(false));
        disposables.b(disposable);
    }

    @Override
    public void showPlayingMusic(List<? extends Music> playlist, final Music current) {
        if (playlist == null || playlist.isEmpty())
            return;
        b disposable = new RepositoryBuilder().build().playMusic(current, playlist).O(v -> {
            // Privilege 5 tracks get an extra notice even when playback starts.
            if (v && current.privilege == 5) {
                ToastUtil.showToastText(getString(R.string.music_privilege_5_toast));
            }
            showPlayError(v);
        }, (e) -> showPlayError(false));
        disposables.b(disposable);
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void showMusicList(List<Music> songs) {
        if (songs == null || songs.isEmpty())
            return;
        b disposable = new RepositoryBuilder().build().addNext(songs).O(z -> showAddNextResult((boolean) z), e -> showAddNextResult(false));
        disposables.b(disposable);
    }

    @Override
    public void showStop() {
    }

    @Override
    public void showQueue(List<? extends Music> musics) {
        if (musics.size() > 0) {
            showPlayingMusic(musics, musics.get(0));
            return;
        }
    }

    @Override
    public void showMusic(Music music) {
        currentMusic = music;
    }

    @Override
    public void showPlayStart() {
        loadPage(pageNumber + 1);
    }

    @Override
    public void showPlayEnd() {
        loadPage(1);
    }

    @Override
    public String getString(int resId) {
        return ViewStrings.getString(this, resId);
    }
}
