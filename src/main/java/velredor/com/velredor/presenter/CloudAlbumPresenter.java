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
import com.velredor.android.baapi.bean.albumSet.CloudAlbumSet;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import j.b.a0.a;
import j.b.a0.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for a cloud album page. It registers with EventBus on construction and waits for a
 * sticky CloudAlbumSet event before loading anything, so every field tied to the album stays null
 * until initData runs.
 */
public class CloudAlbumPresenter implements PlayerView {
    private MediaInfoView view;
    private CloudAlbumSet cloudAlbumSet;
    private a disposables = new a();
    private Music currentMusic;

    public CloudAlbumPresenter(MediaInfoView view) {
        this.view = view;
        EventBus.d().r(this);
    }

    /**
     * Loads the album's tracks. pageNum only decides whether the full-screen loading state is
     * shown; it is not passed to the request, so every call fetches the same list.
     */
    private void loadAlbumMusic(String id, final int pageNum) {
        if (pageNum == 1) {
            view.showLoading();
        }
        final b disposable = new RepositoryBuilder()
                .build()
                .getAlbumMusic(id)
                .m(() -> {
                    view.finishRefresh();
                    view.finishLoadMore();
                })
                .O(musicList -> {
                    // An empty list is treated as a failure. Throwing here sends it to the error
                    // handler, so the view shows an error instead of an empty list.
                    if (musicList.isEmpty()) {
                        throw new Exception();
                    }

                    // The view receives its own copy of the list.
                    view.setMusicList(new ArrayList<>(musicList));
                    view.showContent();
                }, e -> view.showError(e));

        disposables.b(disposable);

    }

    /**
     * Loads the cover as a Bitmap. Both listener callbacks return true, so Glide is told the
     * result was handled and nothing is drawn into a target. The listener alone feeds the bitmap
     * to the view.
     */
    @SuppressLint("CheckResult")
    private void loadCover(String pic) {
        final Context context = BaseApp.getInstance();
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide
                .with(context)
                .k();
        bitmapRequestBuilder
                .load(pic);
        bitmapRequestBuilder
                .m(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // On a failed load, the default album artwork is used instead, so both the
                        // cover and the blurred background still get an image.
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


        bitmapRequestBuilder.u();
    }

    /**
     * Shows the sharp cover right away, then blurs a copy on the io scheduler and delivers it on
     * the main thread. Blurring happens off the main thread because it works on every pixel.
     */
    @SuppressLint("CheckResult")
    private void applyBlurredCover(Bitmap bitmap) {
        if (view == null) {
            return;
        }
        view.setCover(bitmap);

        b disposable = j.b.f_2.g(emitter -> {
            // Radius 10. The final false argument is passed through as given.
            Bitmap blurredBitmap = StackBlur.blur(bitmap, 10, false);
            emitter.onNext(blurredBitmap);
            emitter.onComplete();
        }, j.b.a.ERROR)
                .d(RxSchedulers.applyIoMainSchedulers())
                .N(blurredBitmap -> {
                    view.setBlurBackground(new BitmapDrawable(BaseApp.getInstance().getResources(), blurredBitmap));
                });

        disposables.b(disposable);

    }

    @Override
    public String getString(int id) {
        return ViewStrings.getString2(this, id);
    }

    /**
     * Unregisters from EventBus and disposes every pending request, so no callback reaches the
     * view after teardown.
     */
    @Override
    public void onDestroy() {
        EventBus.d().u(this);
        disposables.d();
    }

    @Override
    public void loadPlayLists() {
        view.showProgressDialog();
        b disposable = new RepositoryBuilder()
                .build()
                .getPlayLists("cloudMusic")
                .m(() -> view.closeProgressDialog())
                .O(favoriteList -> view.showPlayListDialog(favoriteList),
                        e -> ToastUtil.showToastText("获取歌曲收藏夹失败"));
        disposables.b(disposable);
    }

    @Override
    public void addToPlayList(PlayList playList) {
        b disposable = new RepositoryBuilder()
                .build()
                .addMusicsToPlayList(playList.playListId, "cloudMusic",
                        Collections.singletonList(currentMusic))
                .O(success -> {
                    // A false result is turned into an exception so that the failure toast is
                    // shown from one place.
                    if (!success) {
                        throw new Exception("return false");
                    }
                    ToastUtil.showToastText("收藏成功");
                }, e -> ToastUtil.showToastText("收藏失败"));
        disposables.b(disposable);
    }

    @Override
    public void play(List<? extends Music> musics, Music currentMusic) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        b disposable = new RepositoryBuilder()
                .build()
                .playMusicList(currentMusic, musics)
                .O(
                        result -> {
                            if (!result) {
                                throw new Exception("return false");
                            }
                        },
                        e -> {
                            ToastUtil.showToastText("播放失败");
                        });
        disposables.b(disposable);
    }

    @Override
    public void addFavorite() {
        view.showProgressDialog();
        b disposable = new RepositoryBuilder()
                .build()
                .addFavoriteAlbumSets(0, Collections.singletonList(cloudAlbumSet))
                .m(() -> view.closeProgressDialog())
                .O(success -> {
                    if (!success) {
                        throw new Exception("return false");
                    }
                    ToastUtil.showToastText("收藏成功");
                    view.setFavorite(true);
                }, e -> ToastUtil.showToastText("收藏失败"));
        disposables.b(disposable);
    }

    @Override
    public void addNextPlay(List<Music> musics) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        b disposable = new RepositoryBuilder()
                .build()
                .insertNextMusics(musics)
                .O(success -> {
                    if (!success) {
                        throw new Exception("添加下一曲播放失败");
                    }
                    ToastUtil.showToastText("添加下一曲播放成功");
                }, e -> ToastUtil.showToastText("添加下一曲播放失败"));
        disposables.b(disposable);
    }

    @Override
    public void removeFavorite() {
        view.showProgressDialog();
        b disposable = new RepositoryBuilder()
                .build()
                .deleteFavoriteAlbumSets(0, Collections.singletonList(cloudAlbumSet))
                .m(() -> view.closeProgressDialog())
                .O(success -> {
                    if (!success) {
                        throw new Exception("return false");
                    }
                    view.setFavorite(false);
                    ToastUtil.showToastText("删除收藏成功");
                }, e -> ToastUtil.showToastText("删除收藏失败"));
        disposables.b(disposable);
    }

    @Override
    public void playAll(List<? extends Music> musics) {
        // Plays the whole list, starting from the first track. A null list throws here, because
        // unlike play there is no null check.
        if (musics.size() > 0) {
            play(musics, musics.get(0));
        }
    }

    @Override
    public void setCurrentMusic(Music music) {
        currentMusic = music;
    }

    /**
     * Intentionally empty. The album list is loaded in one request, with no paging.
     */
    @Override
    public void loadMore() {

    }

    @Override
    public void loadData() {
        view.setTypeName("专辑");
        loadCover(DigestUtils.toImageUrl(cloudAlbumSet.pic_url));
        loadAlbumMusic(cloudAlbumSet.id, 1);
    }

    /**
     * Sticky delivery means the set is received even if it was posted before this presenter
     * registered. Removing the sticky event keeps a later page from getting this same album again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(CloudAlbumSet albumSet) {
        this.cloudAlbumSet = albumSet;
        // the sticky event is consumed once received
        EventBus.d().s(albumSet);
        loadData();
        loadFavoriteState();
    }

    /**
     * Only success is handled here. No error consumer is given.
     */
    private void loadFavoriteState() {
        b disposable = new RepositoryBuilder()
                .build()
                .queryFavoriteState(0, cloudAlbumSet)
                .N(favorite -> {
                    view.setFavorite(favorite);
                });
        disposables.b(disposable);
    }
}
