/*
 * Drives a cloud playlist detail screen through MediaInfoView. A sticky CloudDissSet event
 * supplies the playlist and triggers the title, the cover (shown sharp, then blurred), page 1 of
 * its songs and the favorite state. Songs load 30 per page, and loadMore asks for the page after
 * the last one that succeeded. A one-permit Semaphore drops any page request made while another is
 * in flight. Most user actions funnel their success or error into a small helper that toasts and,
 * where a progress dialog was opened, closes it. A user-info event for the host device updates a
 * provider label, and release unregisters from EventBus and disposes every request.
 */
package velredor.com.velredor.presenter;

import io.reactivex.Flowable;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import velredor.com.velredor.R;
import velredor.com.velredor.helper.StackBlur;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.view.MediaInfoView;
import velredor.com.velredor.mvp.contract.SingerMusicsContract;
import velredor.com.baselib.base.BaseApp;
import velredor.com.baselib.base.ViewStrings;
import velredor.com.baselib.util.ImageUrls;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.albumSet.CloudDissSet;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.event.NotifyKGUserInfo;
import com.velredor.support.kg.KGRequestSigner;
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
import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudDissPresenter implements SingerMusicsContract.Presenter {
    private MediaInfoView view;
    private CloudDissSet cloudDissSet;
    /**
     * Last page loaded successfully; it starts at 1 and changes only in loadSongs' success path.
     * After a failed load-more the next call asks for the same page: with pageNum 2, loadMore
     * requests 3, a failure leaves 2, and the next loadMore requests 3 again.
     */
    private int pageNum = 1;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Music currentMusic;

    public CloudDissPresenter(MediaInfoView view) {
        this.view = view;
        // Field initializers, loadingLock included, run before this body, so a sticky CloudDissSet
        // delivered during register finds every field ready when loadSongs starts.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("CheckResult")
    private void loadCover(String pic) {
        final Context context = BaseApp.getInstance();
        RequestBuilder<Bitmap> bitmapRequestBuilder =
                Glide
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

    // allows only one page request at a time
    private Semaphore loadingLock = new Semaphore(1);

    private void loadSongs(String id, final int pageIndex) {
        // tryAcquire does not wait: a call made while a request holds the single permit returns at
        // once and is lost, not queued. Both consumers release the permit as their first step.
        if (!loadingLock.tryAcquire()) {
            return;
        }
        if (pageIndex == 1) {
            view.showLoading();
        }
        final Disposable disposable = new RepositoryBuilder()
                .build()
                .getCloudMusicList(id, pageIndex, 30)
                .subscribe(result -> {
                            loadingLock.release();
                            // The only place pageNum moves, so it tracks successful pages only.
                            pageNum = pageIndex;
                            List musicList = result.datas;
                            // Paging stays on until a page comes back empty. With 30 per page and
                            // 65 songs, pages 1 to 3 keep it on, and only an empty page 4 would
                            // turn it off.
                            view.setNoMoreData(musicList.isEmpty());
                            // Page 1 replaces the list and shows content; later pages are appended
                            // along with their page number.
                            if (pageNum > 1) {
                                view.appendMusicPage(new ArrayList<>(musicList), pageNum);
                            } else {
                                view.replaceMusics(new ArrayList<>(musicList));
                                view.showContent();
                            }
                            // Built from result.total as reported with the page; for example, a
                            // total of 120 gives "(共120首歌曲)".
                            String subTitle = "(共" + result.total + "首歌曲)";
                            view.setSongNumber(subTitle);
                        },
                        e -> {
                            loadingLock.release();
                            // A failed first page puts the whole view into its error state. A
                            // failed later page keeps the songs already shown and only passes the
                            // error message with a fixed load-more failure text to showToast.
                            if (pageIndex == 1) {
                                view.showError(e);
                            } else {
                                view.showToast(e.getMessage(), "获取更多音乐失败");
                            }
                        });
        disposables.add(disposable);
    }

    private void showAddNextResult(boolean result) {
        String msg = result ? "添加下一曲播放成功" : "添加下一曲播放失败";
        ToastUtil.showToastText(msg);
    }

    private void showPlayResult(boolean result) {
        if (!result) {
            ToastUtil.showToastText("播放失败");
        }
    }

    /**
     * Used for adding a track to a playlist; it closes the dialog opened by addToPlayList and
     * leaves the favorite flag untouched.
     */
    private void showFavoriteResult(boolean result) {
        view.closeProgressDialog();
        ToastUtil.showToastText(result ? "收藏成功" : "收藏失败");
    }

    /**
     * Used by collect. That request has no doFinally, so closing the dialog here covers both the
     * success and the error path.
     */
    private void showFavoriteResultAndUpdate(boolean result) {
        view.closeProgressDialog();
        ToastUtil.showToastText(result ? "收藏成功" : "收藏失败");
        if (result) {
            view.setFavorite(true);
        }
    }

    /**
     * Used by uncollect; the favorite flag is cleared only when the removal reports true.
     */
    private void showUnfavoriteResultAndUpdate(boolean result) {
        view.closeProgressDialog();
        ToastUtil.showToastText(result ? "删除收藏成功" : "删除收藏失败");
        if (result) {
            view.setFavorite(false);
        }
    }

    /**
     * On failure the list argument is null and is never read.
     */
    private void showFavoriteFolders(boolean result, List<PlayList> playList) {
        view.closeProgressDialog();
        if (result) {
            view.showPlayLists(playList);
        } else {
            ToastUtil.showToastText("获取歌曲收藏夹失败");
        }
    }

    @SuppressLint("CheckResult")
    private void applyBlurredCover(Bitmap bitmap) {
        if (view == null) {
            return;
        }
        view.setCoverBitmap(bitmap);

        // Only one bitmap is emitted, so the ERROR backpressure strategy never triggers; the
        // RxSchedulers transformer chooses the threads.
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(CloudDissSet cloudDissSet) {
        this.cloudDissSet = cloudDissSet;
        // the sticky event is consumed once received
        EventBus.getDefault().removeStickyEvent(cloudDissSet);
        loadData();
        loadFavoriteState();
    }

    /**
     * A failed lookup leaves the view's favorite state as it was instead of showing it as not
     * favorite.
     */
    private void updateFavoriteState(boolean fetchSuccess, boolean favorite) {
        if (fetchSuccess) {
            view.setFavorite(favorite);
        }
    }

    private void loadFavoriteState() {
        if (cloudDissSet == null) {
            return;
        }
        Disposable disposable = new RepositoryBuilder()
                .build()
                .containFavoriteSet(0, cloudDissSet)
                .subscribe(favorite -> {
                    updateFavoriteState(true, favorite);
                }, e -> {
                    updateFavoriteState(false, false);
                });
        disposables.add(disposable);
    }

    @Override
    public String getString(int id) {
        return ViewStrings.getString(this, id);
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
        disposables.dispose();
    }


    @Override
    public void fetchPlayLists() {
        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder()
                .build()
                .getPlayLists("cloudMusic")
                .subscribe(
                        favoriteList -> showFavoriteFolders(true, favoriteList),
                        e -> showFavoriteFolders(false, null));

        disposables.add(disposable);
    }

    @Override
    public void addToPlayList(PlayList playList) {
        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder()
                .build()
                .addMediaToGroup(playList.playListId, "cloudMusic", Collections.singletonList(currentMusic))
                .subscribe(
                        result -> showFavoriteResult(result),
                        e -> showFavoriteResult(false));

        disposables.add(disposable);
    }

    @Override
    public void play(List<? extends Music> musics, Music currentMusic) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        Disposable disposable = new RepositoryBuilder()
                .build()
                .playCloudMusicList(currentMusic, musics)
                .subscribe(
                        result -> {
                            showPlayResult(result);
                            if (result && currentMusic.privilege == 5) {
                                ToastUtil.showToastText(getString(R.string.music_privilege_5_toast));
                            }
                        },
                        e -> showPlayResult(false));
        disposables.add(disposable);
    }

    @Override
    public void collect() {
        view.showProgressDialog();
        // Adds the playlist to favorite folder 0, the same folder loadFavoriteState checks.
        Disposable disposable = new RepositoryBuilder()
                .build()
                .addAlbumSets(0, Collections.singletonList(cloudDissSet))
                .subscribe(
                        this::showFavoriteResultAndUpdate,
                        e -> showFavoriteResultAndUpdate(false));

        disposables.add(disposable);
    }

    @Override
    public void playNext(List<Music> musics) {
        // A null or empty list makes no request and shows nothing.
        if (musics == null || musics.isEmpty()) {
            return;
        }
        Disposable disposable = new RepositoryBuilder()
                .build()
                .playAfterCurFinish(musics)
                .subscribe(
                        this::showAddNextResult,
                        e -> showAddNextResult(false));
        disposables.add(disposable);
    }

    @Override
    public void uncollect() {
        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder()
                .build()
                .delFavoriteSet(0, Collections.singletonList(cloudDissSet))
                .subscribe(
                        this::showUnfavoriteResultAndUpdate,
                        e -> showUnfavoriteResultAndUpdate(false));


        disposables.add(disposable);
    }

    @Override
    public void playAll(List<? extends Music> musics) {
        // Starts playback from the first track of the list; an empty list does nothing.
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
        // Requests pageNum + 1. The call is dropped by loadSongs' semaphore while a request is
        // running, and cloudDissSet must already be set.
        loadSongs(cloudDissSet.dissId, pageNum + 1);
    }

    @Override
    public void loadData() {
        // Nothing loads before the sticky event arrives. A reload starts from page 1, and pageNum
        // returns to 1 once that page succeeds.
        if (cloudDissSet == null) {
            return;
        }
        view.setAlbumName(cloudDissSet.dissName);
        view.showTitle("歌单");
        loadCover(ImageUrls.formatUrl(cloudDissSet.imgUrl));
        loadSongs(cloudDissSet.dissId, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyKGUserInfo event) {
        // Only events whose bean.sendId equals the host device id from RoomParamsHolder are used.
        // An empty userId sets the label to an empty string; otherwise KGRequestSigner maps the
        // event's service provider to a URL that is passed to setProviderName.
        if (!event.bean.sendId.equals(RoomParamsHolder.getParams().getBaDeviceHostId())) {
            return;
        }
        String url = !TextUtils.isEmpty(event.kgUserInfo.userId) ? KGRequestSigner.getServiceProviderUrl(event.kgUserInfo.serviceProvider) : "";
        view.setProviderName(url);
    }
}
