/*
 * Drives a cloud radio's song-list screen. It pages songs from the repository into a
 * MediaInfoView, loads the radio cover plus a blurred copy, and tracks whether the radio is a
 * favourite. setRadioInfo must run before loadData, loadMore, collect or uncollect, because those
 * read radioSet. Each call builds a fresh repository, and every subscription goes into one
 * CompositeDisposable that release disposes. Results flow through small show helpers that close
 * the progress dialog and toast the outcome.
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
import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

public class RadioPresenter implements SingerMusicsContract.Presenter {

    /**
     * Target of every callback; the title is set on it as soon as the presenter is built.
     */
    private MediaInfoView view;

    /**
     * Set by setRadioInfo; its radioId keys page requests and the whole set is passed to favourite
     * calls.
     */
    private CloudRadioSet radioSet;

    /**
     * Holds every subscription so release can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Last page loaded successfully; loadMore requests currentPage + 1, so page 1 comes
     * first.
     */
    private int currentPage = 1;

    // allows only one page request at a time
    private Semaphore loadLock = new Semaphore(1);

    /**
     * Last song passed to selectMusic; addToPlayList adds only this song.
     */
    private Music currentMusic;

    public RadioPresenter(MediaInfoView view) {
        this.view = view;
        view.showTitle("音乐电台");
    }

    /**
     * tryAcquire drops the call outright when a page request is already running; nothing is
     * queued. The permit is handed back in both the success and the error callback. For example,
     * with currentPage at 1, loadMore asks for page 2 and only sets currentPage to 2 on success. A
     * failure leaves it at 1, so the next loadMore asks for page 2 again.
     */
    private void loadRadioPage(final int i) {
        if (!loadLock.tryAcquire())
            return;
        Disposable disposable = new RepositoryBuilder().build().getRadioSongs(radioSet.radioId, i).doFinally(() -> {
            // Both the pull-refresh and load-more indicators are stopped whatever the outcome,
            // since the caller may have started either.
            view.finishPullRefresh();
            view.finishLoadMore();
        }).subscribe(lists -> {
            loadLock.release();
            currentPage = i;
            // An empty page marks the end of the list.
            view.setNoMoreData(lists.isEmpty());
            // Page 1 replaces the list; later pages are appended through appendMusicPage with
            // their number.
            if (i == 1) {
                ArrayList<Music> list = new ArrayList<>(lists);
                view.replaceMusics(list);
            } else {
                ArrayList<Music> list = new ArrayList<>(lists);
                view.appendMusicPage(list, currentPage);
            }
        }, (Throwable e) -> {
            // A failed first page shows the full error state; a failed later page only toasts and
            // keeps the songs already shown.
            loadLock.release();
            if (i == 1) {
                view.showError(e);
            } else {
                view.showToast(e.getMessage(), "获取更多歌曲失败");
            }
        });
        disposables.add(disposable);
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

    private void showAddNextResult(boolean ok) {
        view.closeProgressDialog();
        ToastUtil.showToastText(ok ? "添加下一曲播放成功" : "添加下一曲播放失败");
    }

    /**
     * Only a failure is toasted; success shows nothing here.
     */
    private void showPlayError(boolean ok) {
        if (!ok)
            ToastUtil.showToastText("播放失败");
    }

    private void showCollectResult(boolean ok) {
        view.closeProgressDialog();
        ToastUtil.showToastText(ok ? "收藏成功" : "收藏失败");
    }

    private void showSubscribeResult(boolean ok) {
        view.closeProgressDialog();
        // Uses the same toast text as an add-to-playlist result, but also marks the radio as
        // favourite on success.
        ToastUtil.showToastText(ok ? "收藏成功" : "收藏失败");
        if (ok) {
            view.setFavorite(true);
        }
    }

    private void showUnsubscribeResult(boolean ok) {
        view.closeProgressDialog();
        ToastUtil.showToastText(ok ? "删除收藏成功" : "删除收藏失败");
        // The favourite flag is cleared only when removal succeeds; a failure leaves it as it was.
        if (ok) {
            view.setFavorite(false);
        }
    }

    /**
     * playLists is null on failure and is only passed to the view when ok is true.
     */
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
     * A failed check is ignored, so the favourite icon keeps its current state.
     */
    private void onRadioCollectChanged(boolean success, boolean enabled) {
        if (!success)
            // ignore
            return;
        view.setFavorite(enabled);
    }

    private void checkRadioSubscribed() {
        // An error is mapped to success false, which onRadioCollectChanged drops.
        Disposable disposable = new RepositoryBuilder().build().containFavoriteSet(0, radioSet).subscribe(v -> onRadioCollectChanged(true, v), e -> onRadioCollectChanged(false, false));
        disposables.add(disposable);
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
        view.showProgressDialog();
        // Only a true result marks the radio as favourite.
        Disposable disposable = new RepositoryBuilder().build().addAlbumSets(0, Collections.singletonList(radioSet)).subscribe(ok -> showSubscribeResult(ok), e -> showSubscribeResult(false));
        disposables.add(disposable);
    }

    @Override
    public void playNext(List<Music> songs) {
        if (songs == null || songs.isEmpty())
            return;
        view.showProgressDialog();
        // An error counts as a failed add, so the dialog still closes.
        Disposable disposable = new RepositoryBuilder().build().playAfterCurFinish(songs).subscribe(ok -> showAddNextResult(ok), e -> showAddNextResult(false));
        disposables.add(disposable);
    }

    @Override
    public void uncollect() {
        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder().build().delFavoriteSet(0, Collections.singletonList(radioSet)).subscribe(ok -> showUnsubscribeResult(ok), e -> showUnsubscribeResult(false));
        disposables.add(disposable);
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
        loadRadioPage(currentPage + 1);
    }

    @Override
    public void loadData() {
        loadRadioPage(1);
    }

    /**
     * Stores the radio, starts the cover load and the favourite check, then removes the album as a
     * sticky EventBus event so it is not delivered to later subscribers.
     */
    public void setRadioInfo(CloudRadioSet album) {
        this.radioSet = album;
        loadCover(ImageUrls.formatUrl(album.radioImg));
        checkRadioSubscribed();
        EventBus.getDefault().removeStickyEvent(album);
    }

    @Override
    public String getString(int resId) {
        return ViewStrings.getString(this, resId);
    }
}
