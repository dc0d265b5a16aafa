/*
 * Drives a toplist's song-list screen. It requests pages of 30 songs with getCloudSongs and uses
 * the reported total to decide when the list is complete and to label the song count. It also
 * shows the toplist cover with a blurred copy and offers play, play-next and add-to-playlist
 * actions; collect and uncollect do nothing. setToplistInfo must run before any page load, because
 * loadPage reads toplistSet.id.
 */
package velredor.com.velredor.presenter;

import io.reactivex.Flowable;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import velredor.com.velredor.R;
import velredor.com.velredor.helper.StackBlur;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.view.MediaInfoView;
import velredor.com.velredor.mvp.contract.SingerMusicsContract;
import velredor.com.baselib.base.BaseApp;
import velredor.com.baselib.base.ViewStrings;
import velredor.com.baselib.util.ImageUrls;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ToplistPresenter implements SingerMusicsContract.Presenter {

    private MediaInfoView view;

    /**
     * Set by setToplistInfo; its id keys every page request.
     */
    private TopCate.CloudToplistSet toplistSet;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts at 0, so the first loadMore requests page 1.
     */
    private int pageNumber;

    /**
     * Sent with every request and combined with the total to detect the last page.
     */
    private int pageSize = 30;

    // allows only one page request at a time
    private Semaphore loadLock = new Semaphore(1);

    /**
     * Last song passed to selectMusic; addToPlayList adds only this song.
     */
    private Music currentMusic;

    public ToplistPresenter(MediaInfoView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    private void loadCover(String path) {
        Context applicationContext = BaseApp.getInstance();
        RequestBuilder<Bitmap> request = Glide.with(applicationContext).asBitmap();
        request.load(path);
        request.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                final Bitmap bitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.mipmap.ic_default_kid_album);
                applyCoverBitmap(bitmap);
                return true;
            }

            @Override
            public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                applyCoverBitmap(resource);
                return true;
            }
        });
        request.submit();
    }

    /**
     * A call made while another page is loading is dropped, not queued; both callbacks hand the
     * permit back. pageNumber only advances on success, so a failed load is retried by the next
     * loadMore.
     */
    private void loadPage(final int i) {
        if (!loadLock.tryAcquire())
            return;
        Disposable disposable = new RepositoryBuilder().build().getCloudSongs(toplistSet.id, pageSize, i).doFinally(() -> {
            // Stops whichever indicator, pull-refresh or load-more, started the request, on
            // success and on error alike.
            view.finishPullRefresh();
            view.finishLoadMore();
        }).subscribe(pag -> {
            loadLock.release();
            pageNumber = i;
            // Marks the end once the pages fetched cover the total; e.g. with total 75, page 2
            // gives 60 < 75 so more remain, while page 3 gives 90 >= 75 and stops.
            view.setNoMoreData(pageSize * pageNumber >= pag.total);
            // Later pages are appended with their number; page 1 replaces the list and also
            // switches the view to its content state.
            if (pageNumber > 1) {
                ArrayList<Music> list = new ArrayList<>(pag.datas);
                view.appendMusicPage(list, pageNumber);
            } else {
                ArrayList<Music> list = new ArrayList<>(pag.datas);
                view.replaceMusics(list);
                view.showContent();
            }
            // The count label is refreshed from the total on every successful page.
            view.setSongNumber("(共" + pag.total + "首歌曲)");
        }, (Throwable e) -> {
            loadLock.release();
            // Only a failed first page shows the error state; later failures toast and keep what
            // is loaded.
            if (i == 1) {
                view.showError(e);
            } else {
                view.showToast(e.getMessage(), "获取更多音乐失败");
            }
        });
        disposables.add(disposable);
    }

    /**
     * playNext here shows no progress dialog, so this helper only toasts.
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
        Disposable disposable = io.reactivex.Flowable.<Bitmap>create((e) -> {
            Bitmap blur = StackBlur.blur(resource, 10, false);
            e.onNext(blur);
            e.onComplete();
        }, io.reactivex.BackpressureStrategy.ERROR).compose(RxSchedulers.applyIoMainSchedulers()).subscribe((blurred) -> {
            view.setCoverDrawable(new BitmapDrawable(BaseApp.getInstance().getResources(), blurred));
        });
        disposables.add(disposable);
    }

    /**
     * Stores the toplist and starts the cover load; unlike a page load, no favourite state is
     * checked here.
     */
    public void setToplistInfo(TopCate.CloudToplistSet toplist) {
        this.toplistSet = toplist;
        loadCover(ImageUrls.formatUrl(toplist.picurl));
    }

    @Override
    public void release() {
        disposables.dispose();
    }

    @Override
    public void fetchPlayLists() {
        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder().build().getPlayLists("cloudMusic").subscribe(o -> showFavoritesResult(true, o), e -> showFavoritesResult(false, null));
        disposables.add(disposable);
    }

    @Override
    public void addToPlayList(PlayList playList) {
        view.showProgressDialog();
        // Adds only currentMusic, wrapped in a single-element list, to the chosen playlist.
        Disposable disposable = new RepositoryBuilder().build().addMediaToGroup(playList.playListId, "cloudMusic", Collections.singletonList(currentMusic)).subscribe(m -> showCollectResult(m), err -> showCollectResult(false));
        disposables.add(disposable);
    }

    @Override
    public void play(List<? extends Music> playlist, final Music current) {
        if (playlist == null || playlist.isEmpty())
            return;
        Disposable disposable = new RepositoryBuilder().build().playCloudMusicList(current, playlist).subscribe(v -> {
            if (v && current.privilege == 5) {
                ToastUtil.showToastText(getString(R.string.music_privilege_5_toast));
            }
            showPlayError(v);
        }, (e) -> showPlayError(false));
        disposables.add(disposable);
    }

    @Override
    public void collect() {
    }

    @Override
    public void playNext(List<Music> songs) {
        if (songs == null || songs.isEmpty())
            return;
        Disposable disposable = new RepositoryBuilder().build().playAfterCurFinish(songs).subscribe(ok -> showAddNextResult(ok), e -> showAddNextResult(false));
        disposables.add(disposable);
    }

    @Override
    public void uncollect() {
    }

    @Override
    public void playAll(List<? extends Music> musics) {
        if (musics.size() > 0) {
            play(musics, musics.get(0));
            return;
        }
    }

    @Override
    public void selectMusic(Music music) {
        currentMusic = music;
    }

    @Override
    public void loadMore() {
        loadPage(pageNumber + 1);
    }

    @Override
    public void loadData() {
        loadPage(1);
    }

    @Override
    public String getString(int resId) {
        return ViewStrings.getString(this, resId);
    }
}
