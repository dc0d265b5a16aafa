/*
 * Drives a singer's song page through a MediaInfoView. The constructor calls loadData, which fills
 * the header, loads the cover and requests page 1 of 30 songs, and then reads whether the singer
 * set is a favorite. The cover is fetched through Glide as a Bitmap, shown as is, and also blurred
 * off the main thread to make a background drawable. The remaining methods play songs, queue them
 * next, add the song chosen with selectMusic to a play list, or collect and uncollect the singer.
 * Each of these shows a progress dialog that its result callback closes. All subscriptions share
 * one CompositeDisposable, which release disposes.
 */
package velredor.com.velredor.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.mvp.contract.SingerMusicsContract;
import velredor.com.velredor.view.MediaInfoView;
import velredor.com.velredor.helper.StackBlur;
import velredor.com.baselib.base.BaseApp;
import velredor.com.baselib.base.ViewStrings;
import velredor.com.baselib.util.ImageUrls;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.albumSet.CloudSingerSet;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

public class SingerSongsPresenter implements SingerMusicsContract.Presenter {
    private MediaInfoView view;
    private CloudSingerSet singer;
    /**
     * Set only by selectMusic and read by addToPlayList.
     */
    private Music selectedMusic;

    /**
     * Last page loaded successfully; loadMore asks for page + 1.
     */
    private int page = 1;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One permit, so only one song request runs at a time; tryAcquire drops overlapping calls
     * instead of queuing them.
     */
    private Semaphore loadLock = new Semaphore(1);

    public SingerSongsPresenter(MediaInfoView view, CloudSingerSet singerSet) {
        this.view = view;
        this.singer = singerSet;
        // singerSet must be non-null here, because loadData reads its fields without a check.
        loadData();
        loadCollectedState();
    }

    @SuppressLint("CheckResult")
    private void loadCover(String url) {
        Context context = BaseApp.getInstance();
        RequestBuilder<Bitmap> fileTypeRequest = Glide.with(context).asBitmap();
        fileTypeRequest.load(url);
        // Both outcomes go to applyCover, with the default album bitmap standing in on failure;
        // returning true tells Glide the listener has handled the result.
        fileTypeRequest.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_default_kid_album);
                applyCover(bitmap);
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                applyCover(resource);
                return true;
            }
        });
        // submit starts the load without a view target, so the result reaches the page only
        // through the listener.
        fileTypeRequest.submit();
    }

    @SuppressLint("CheckResult")
    private void applyCover(Bitmap resource) {
        // Once view is null, neither the plain cover nor the blurred one is applied.
        if (view == null)
            return;
        view.setCoverBitmap(resource);
        // Blurs with radius 10 on the IO scheduler and sets the drawable back on the main thread.
        Disposable disposable = Flowable
                .<Bitmap>create(e -> {
                    Bitmap bitmap = StackBlur.blur(resource, 10, false);
                    e.onNext(bitmap);
                    e.onComplete();
                }, BackpressureStrategy.ERROR)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(bitmap -> view.setCoverDrawable(new BitmapDrawable(BaseApp.getInstance().getResources(), bitmap)));
        disposables.add(disposable);
    }

    private void notifyCollected(boolean success, boolean isSelected) {
        if (success) {
            view.setFavorite(isSelected);
        }
    }

    private void loadSongs(String id, int page) {
        // A call made while another load holds the permit is dropped without feedback.
        if (!loadLock.tryAcquire())
            return;

        // Only the first page shows the full loading state; load-more relies on the view's footer.
        if (page == 1)
            view.showLoading();

        Disposable disposable = new RepositoryBuilder().build()
                .getSingerSongs(id, "listen", (page - 1) * 30, 30)
                .doFinally(() -> {
                    view.finishLoadMore();
                    view.finishPullRefresh();
                })
                .subscribe(pageResult -> {
                    // The permit is released on both success and error, so a later load can run.
                    loadLock.release();
                    this.page = page;
                    // Example with 75 songs in total: page 2 gives 60 < 75, so more remain; page 3
                    // gives 90 >= 75, so loading stops.
                    view.setNoMoreData(page * 30 >= pageResult.total);
                    // Page 1 replaces the list and switches to content; later pages are appended.
                    if (this.page > 1) {
                        view.appendMusicPage(new ArrayList<>(pageResult.datas), this.page);
                    } else {
                        view.replaceMusics(new ArrayList<>(pageResult.datas));
                        view.showContent();
                    }

                    view.setSongNumber("(共" + pageResult.total + "首歌曲)");
                }, e -> {
                    loadLock.release();
                    // page is not advanced on failure, so the next loadMore retries the same page.
                    if (page == 1)
                        view.showError(e);
                    else
                        view.showToast(e.getMessage(), "获取更多音乐失败");
                });
        disposables.add(disposable);
    }

    private void onAddNextResult(boolean success) {
        view.closeProgressDialog();
        ToastUtil.showToastText(success ? "添加下一曲播放成功" : "添加下一曲播放失败");
    }

    @Override
    public void release() {
        disposables.dispose();
    }

    @Override
    public void refreshLoveState() {
        loadCollectedState();
    }

    private void loadCollectedState() {
        if (singer == null)
            return;

        Disposable disposable = new RepositoryBuilder().build()
                .containFavoriteSet(0, singer)
                .subscribe(select -> notifyCollected(true, select), e -> notifyCollected(false, false));
        disposables.add(disposable);
    }

    private void onPlayResult(boolean success) {
        view.closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    private void onFavoriteResult(boolean success) {
        view.closeProgressDialog();
        ToastUtil.showToastText(success ? "收藏成功" : "收藏失败");
    }

    @Override
    public void fetchPlayLists() {
        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder().build()
                .getPlayLists("cloudMusic")
                .subscribe(playLists -> onPlaylistsLoaded(true, playLists), e -> onPlaylistsLoaded(false, null));
        disposables.add(disposable);
    }

    @Override
    public String getString(int resId) {
        return ViewStrings.getString(this, resId);
    }

    @Override
    public void addToPlayList(PlayList list) {
        view.showProgressDialog();
        // Adds the song most recently passed to selectMusic. That method must be called before this
        // one.
        Disposable disposable = new RepositoryBuilder().build()
                .addMediaToGroup(list.playListId, "cloudMusic", Collections.singletonList(selectedMusic))
                .subscribe(success -> onFavoriteResult(success), e -> onFavoriteResult(false));
        disposables.add(disposable);
    }

    @Override
    public void play(List<? extends Music> queue, Music currentMusic) {
        // A null or empty queue returns before any dialog is shown.
        if (queue == null || queue.isEmpty())
            return;

        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder().build()
                .playCloudMusicList(currentMusic, queue)
                .subscribe(this::onPlayResult, e -> onPlayResult(false));
        disposables.add(disposable);
    }

    @Override
    public void collect() {
        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder().build()
                .addAlbumSets(0, Collections.singletonList(singer))
                .subscribe(this::onCollectResult, e -> onCollectResult(false));
        disposables.add(disposable);
    }

    private void onCollectResult(boolean success) {
        view.closeProgressDialog();
        ToastUtil.showToastText(success ? "收藏成功" : "收藏失败");
        if (success) {
            view.setFavorite(true);
        }
    }

    @Override
    public void playNext(List<Music> list) {
        // A null or empty list does nothing and shows no dialog.
        if (list != null && !list.isEmpty()) {
            view.showProgressDialog();
            Disposable disposable = new RepositoryBuilder().build()
                    .playAfterCurFinish(list)
                    .subscribe(this::onAddNextResult, e -> onAddNextResult(false));
            disposables.add(disposable);
        }
    }

    @Override
    public void uncollect() {
        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder().build()
                .delFavoriteSet(0, Collections.singletonList(singer))
                .subscribe(this::onUncollectResult, e -> onUncollectResult(false));
        disposables.add(disposable);
    }

    private void onUncollectResult(boolean success) {
        view.closeProgressDialog();
        ToastUtil.showToastText(success ? "删除收藏成功" : "删除收藏失败");
        if (success) {
            view.setFavorite(false);
        }
    }

    /**
     * playLists is passed to the view only on success; the failure path passes null and only shows
     * a toast.
     */
    private void onPlaylistsLoaded(boolean success, List<PlayList> playLists) {
        view.closeProgressDialog();
        if (success) {
            view.showPlayLists(playLists);
        } else {
            ToastUtil.showToastText("获取歌曲收藏夹失败");
        }
    }

    @Override
    public void playAll(List<? extends Music> queue) {
        // queue must be non-null; playback starts from its first song.
        if (queue.size() > 0) {
            play(queue, queue.get(0));
        }
    }

    @Override
    public void selectMusic(Music music) {
        selectedMusic = music;
    }

    @Override
    public void loadMore() {
        // page + 1 is requested, but page itself changes only when that request succeeds.
        loadSongs(singer.Fsinger_mid, page + 1);
    }

    @Override
    public void loadData() {
        // Reads singer without a null check, unlike loadCollectedState.
        view.setAlbumName(singer.Fsinger_name);
        view.showTitle("歌手");
        loadCover(ImageUrls.formatUrl(singer.pic_url));
        loadSongs(singer.Fsinger_mid, 1);
    }


}
