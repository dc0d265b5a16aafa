/*
 * Drives a cloud-album detail screen through MediaInfoView. It waits for a sticky CloudAlbumSet
 * event, then loads the cover, the album's song list and whether the set is a favorite. The cover
 * is shown sharp at once and again as a blurred drawable computed inside a Flowable. The other
 * methods answer user actions from the view, such as play, play all, play next, adding the
 * selected track to a playlist, and adding or removing the album from favorites. Each action is a
 * repository request whose false result is rethrown so one error handler shows the failure toast.
 * All subscriptions share one CompositeDisposable; release unregisters from EventBus and disposes
 * it.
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
import velredor.com.velredor.view.PlayerView;
import velredor.com.baselib.base.BaseApp;
import velredor.com.baselib.base.ViewStrings;
import velredor.com.baselib.util.ImageUrls;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.albumSet.CloudAlbumSet;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudAlbumPresenter implements PlayerView {
    private MediaInfoView view;
    /**
     * Set only by initData; loadData, collect, uncollect and loadFavoriteState all read it, so
     * they depend on the sticky event having arrived.
     */
    private CloudAlbumSet cloudAlbumSet;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Track last passed to selectMusic; addToPlayList sends it as the single item.
     */
    private Music currentMusic;

    public CloudAlbumPresenter(MediaInfoView view) {
        this.view = view;
        // Registering can deliver a pending sticky CloudAlbumSet straight away, which runs
        // loadData and uses view, so view is assigned before this call.
        EventBus.getDefault().register(this);
    }

    /**
     * pageNum only decides whether the loading state is shown. getAlbumSongs has no paging, so the
     * whole list arrives in one result and replaces what the view holds.
     */
    private void loadAlbumMusic(String id, final int pageNum) {
        if (pageNum == 1) {
            view.showLoading();
        }
        final Disposable disposable = new RepositoryBuilder()
                .build()
                .getAlbumSongs(id)
                .subscribe(musicList -> {
                    if (musicList.isEmpty()) {
                        // An exception thrown in the RxJava onNext consumer is routed to the error
                        // consumer, so an empty album is reported through showError like a failed
                        // request.
                        throw new Exception();
                    }

                    view.replaceMusics(new ArrayList<>(musicList));
                    view.showContent();
                }, e -> view.showError(e));

        disposables.add(disposable);

    }

    /**
     * Glide loads the URL as a Bitmap. On a failed load the bundled default album image is decoded
     * instead, so the cover step always receives a bitmap. Both callbacks return true, telling
     * Glide the result was handled, and submit starts the request without a view target.
     */
    @SuppressLint("CheckResult")
    private void loadCover(String pic) {
        final Context context = BaseApp.getInstance();
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide
                .with(context)
                .asBitmap();
        bitmapRequestBuilder
                .load(pic);
        bitmapRequestBuilder
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_default_kid_album);
                        applyBlurredCover(bitmap);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        applyBlurredCover(bitmap);
                        return true;
                    }
                });


        bitmapRequestBuilder.submit();
    }

    @SuppressLint("CheckResult")
    private void applyBlurredCover(Bitmap bitmap) {
        if (view == null) {
            return;
        }
        view.setCoverBitmap(bitmap);

        // Wrapping the blur in a Flowable lets the RxSchedulers transformer choose the threads for
        // the blur and for the view update. Only one bitmap is emitted, so the ERROR backpressure
        // strategy never triggers.
        Disposable disposable = io.reactivex.Flowable.<Bitmap>create(emitter -> {
            Bitmap blurredBitmap = StackBlur.blur(bitmap, 10, false);
            emitter.onNext(blurredBitmap);
            emitter.onComplete();
        }, io.reactivex.BackpressureStrategy.ERROR)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(blurredBitmap -> {
                    view.setCoverDrawable(new BitmapDrawable(BaseApp.getInstance().getResources(), blurredBitmap));
                });

        disposables.add(disposable);

    }

    @Override
    public String getString(int id) {
        return ViewStrings.getString(this, id);
    }

    @Override
    public void release() {
        // Requests started after this call are disposed as soon as they are added, because the
        // CompositeDisposable is already disposed.
        EventBus.getDefault().unregister(this);
        disposables.dispose();
    }

    @Override
    public void fetchPlayLists() {
        // The dialog opened here is closed by doFinally after either outcome; the playlists are
        // those of the "cloudMusic" group.
        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder()
                .build()
                .getPlayLists("cloudMusic")
                .doFinally(() -> view.closeProgressDialog())
                .subscribe(favoriteList -> view.showPlayLists(favoriteList),
                        e -> ToastUtil.showToastText("获取歌曲收藏夹失败"));
        disposables.add(disposable);
    }

    @Override
    public void addToPlayList(PlayList playList) {
        // Sends currentMusic as a one-item list, so selectMusic must have been called first. A
        // false reply is rethrown so that it lands in the failure toast.
        Disposable disposable = new RepositoryBuilder()
                .build()
                .addMediaToGroup(playList.playListId, "cloudMusic",
                        Collections.singletonList(currentMusic))
                .subscribe(success -> {
                    if (!success) {
                        throw new Exception("return false");
                    }
                    ToastUtil.showToastText("收藏成功");
                }, e -> ToastUtil.showToastText("收藏失败"));
        disposables.add(disposable);
    }

    @Override
    public void play(List<? extends Music> musics, Music currentMusic) {
        // A null or empty list does nothing. The currentMusic parameter shadows the field, so the
        // track from selectMusic is not used here, and only a failure shows a toast.
        if (musics == null || musics.isEmpty()) {
            return;
        }
        Disposable disposable = new RepositoryBuilder()
                .build()
                .playCloudMusicList(currentMusic, musics)
                .subscribe(
                        result -> {
                            if (!result) {
                                throw new Exception("return false");
                            }
                        },
                        e -> {
                            ToastUtil.showToastText("播放失败");
                        });
        disposables.add(disposable);
    }

    @Override
    public void collect() {
        view.showProgressDialog();
        // Adds this album set to favorite folder 0, the same folder loadFavoriteState checks; the
        // view is marked favorite only after a true result.
        Disposable disposable = new RepositoryBuilder()
                .build()
                .addAlbumSets(0, Collections.singletonList(cloudAlbumSet))
                .doFinally(() -> view.closeProgressDialog())
                .subscribe(success -> {
                    if (!success) {
                        throw new Exception("return false");
                    }
                    ToastUtil.showToastText("收藏成功");
                    view.setFavorite(true);
                }, e -> ToastUtil.showToastText("收藏失败"));
        disposables.add(disposable);
    }

    @Override
    public void playNext(List<Music> musics) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        // Queues the tracks after the current one; an empty or null list makes no request.
        Disposable disposable = new RepositoryBuilder()
                .build()
                .playAfterCurFinish(musics)
                .subscribe(success -> {
                    if (!success) {
                        throw new Exception("添加下一曲播放失败");
                    }
                    ToastUtil.showToastText("添加下一曲播放成功");
                }, e -> ToastUtil.showToastText("添加下一曲播放失败"));
        disposables.add(disposable);
    }

    @Override
    public void uncollect() {
        view.showProgressDialog();
        // Removes the set from folder 0; the favorite flag is cleared only after a true result,
        // and doFinally closes the dialog either way.
        Disposable disposable = new RepositoryBuilder()
                .build()
                .delFavoriteSet(0, Collections.singletonList(cloudAlbumSet))
                .doFinally(() -> view.closeProgressDialog())
                .subscribe(success -> {
                    if (!success) {
                        throw new Exception("return false");
                    }
                    view.setFavorite(false);
                    ToastUtil.showToastText("删除收藏成功");
                }, e -> ToastUtil.showToastText("删除收藏失败"));
        disposables.add(disposable);
    }

    @Override
    public void playAll(List<? extends Music> musics) {
        // Starts from the first track, so [a, b, c] becomes play([a, b, c], a); an empty list does
        // nothing.
        if (musics.size() > 0) {
            play(musics, musics.get(0));
        }
    }

    @Override
    public void selectMusic(Music music) {
        currentMusic = music;
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void loadData() {
        // Needs cloudAlbumSet already set, which initData does before calling this; the cover URL
        // is passed through ImageUrls.formatUrl before Glide loads it.
        view.showTitle("专辑");
        loadCover(ImageUrls.formatUrl(cloudAlbumSet.pic_url));
        loadAlbumMusic(cloudAlbumSet.id, 1);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(CloudAlbumSet albumSet) {
        // Receives the album set posted as a sticky event, possibly from inside register in the
        // constructor.
        this.cloudAlbumSet = albumSet;
        // the sticky event is consumed once received
        EventBus.getDefault().removeStickyEvent(albumSet);
        loadData();
        loadFavoriteState();
    }

    private void loadFavoriteState() {
        // Mirrors the repository's answer for folder 0 into the view's favorite state.
        Disposable disposable = new RepositoryBuilder()
                .build()
                .containFavoriteSet(0, cloudAlbumSet)
                .subscribe(favorite -> {
                    view.setFavorite(favorite);
                });
        disposables.add(disposable);
    }
}
