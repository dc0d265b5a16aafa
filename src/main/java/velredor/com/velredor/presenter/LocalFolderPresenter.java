/*
 * Shows one local folder's music. The constructor immediately sets the title, loads a cover and
 * requests the first page of songs, and loadMore requests the following pages. Song pages go
 * through a one-permit semaphore, so only one page request runs at a time. The cover is shown
 * as-is and then blurred into a background drawable. Play, play-next and collect actions send the
 * chosen tracks to the repository, show a progress dialog and report the outcome with a toast;
 * collecting needs fetchPlayLists to offer targets and selectMusic to pick the track first.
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
import velredor.com.velredor.view.MediaInfoView;
import velredor.com.velredor.view.PlayerView;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.baselib.base.BaseApp;
import velredor.com.baselib.base.ViewStrings;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.LocalFloder;
import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.LocalMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

public class LocalFolderPresenter implements PlayerView {

    private MediaInfoView view;
    /**
     * Supplies both the title shown and the path queried, which is the path, a separator and the
     * title.
     */
    private LocalFloder folder;
    /**
     * Last page that loaded successfully; loadMore asks for the one after it.
     */
    private int pageIndex = 1;
    private CompositeDisposable disposables = new CompositeDisposable();
    // 同一时间只允许一个分页请求
    private Semaphore loadingLock = new Semaphore(1);
    /**
     * Track chosen by selectMusic; addToPlayList sends it.
     */
    private Music currentMusic;


    public LocalFolderPresenter(MediaInfoView view, LocalFloder folder) {
        this.view = view;
        this.folder = folder;
        // Loading starts here, so the view receives calls before the constructor returns.
        loadData();
    }

    /**
     * 加载音乐和相关信息
     */
    @Override
    public void loadData() {
        view.setAlbumName(folder.title);
        view.showTitle("文件夹");
        loadCover("");
        // The first page is queried with the folder title appended to the path, and later pages
        // from loadMore use the same path.
        loadSongs(folder.path + File.separator + folder.title, 1);
    }

    @SuppressLint("CheckResult")
    private void loadCover(String cover) {
        final Context context = BaseApp.getInstance();
        // The listener returns true in both callbacks, so the bitmap reaches the view only through
        // applyCover. submit runs the request without a view target.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(cover);
        request.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // 加载失败时使用默认封面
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
        request.submit();
    }

    /**
     * 分页加载文件夹中的本地音乐
     */
    private void loadSongs(String path, int pageIndex) {
        // An overlapping call returns at once and is dropped, not queued. The permit is released
        // in both subscriber callbacks.
        if (!loadingLock.tryAcquire()) return;
        if (pageIndex == 1) {
            view.showLoading();
        }
        // The offset is (pageIndex - 1) * limit: page 1 starts at 0 and page 2 at 10000.
        int limit = 10000;
        Disposable disposable = new RepositoryBuilder().build().getLocalDirectory(path, (pageIndex - 1) * limit, limit, true)
                .doFinally(() -> {
                    view.finishLoadMore();
                })

                .subscribe(directory -> {
                    loadingLock.release();
                    // The page number is stored only after a successful response, so a failed
                    // page-2 request leaves pageIndex at 1 and the next loadMore asks for
                    // page 2 again.
                    LocalFolderPresenter.this.pageIndex = pageIndex;
                    List<LocalMusic> musics = new ArrayList<LocalMusic>();
                    List<Media> mediaList = directory.mediaList;
                    // Only LocalMusic entries are kept; other media types in the directory are
                    // dropped.
                    for (Media m : mediaList) {
                        if (m instanceof LocalMusic) {
                            musics.add((LocalMusic) m);
                        }
                    }
                    // No more data is flagged when total is at most 30 times the page number. A
                    // total of 25 on page 1 stops, while a total of 45 on page 1 leaves loadMore
                    // enabled.
                    view.setNoMoreData(directory.total <= 30 * pageIndex);
                    // Later pages are appended with their page number. Page 1 replaces the list,
                    // shows the content and writes the total, e.g. "(共45首歌曲)".
                    if (LocalFolderPresenter.this.pageIndex > 1) {
                        view.appendMusicPage(new ArrayList<>(musics), LocalFolderPresenter.this.pageIndex);
                    } else {
                        view.replaceMusics(new ArrayList<>(musics));
                        view.showContent();
                        view.setSongNumber("(共" + directory.total + "首歌曲)");
                    }
                }, t -> {
                    loadingLock.release();
                    // A first-page failure replaces the screen with the error, while a later page
                    // only shows a toast.
                    if (pageIndex == 1) {
                        view.showError(t);
                    } else {
                        view.showToast(t.getMessage(), "获取更多音乐失败");
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 添加到下一个播放
     */
    private void showAddNextResult(boolean success) {
        view.closeProgressDialog();
        String msg = "添加下一曲播放";
        msg += success ? "成功" : "失败";
        ToastUtil.showToastText(msg);
    }

    /**
     * 播放
     */
    private void showPlayResult(boolean success) {
        view.closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    /**
     * 收藏歌曲到歌单的结果
     */
    private void showCollectResult(boolean success) {
        view.closeProgressDialog();
        ToastUtil.showToastText(success ? "收藏成功" : "收藏失败");
    }

    /**
     * 显示获取到的歌曲收藏夹，以便选择收藏目标
     */
    private void showFavoritePlaylists(boolean success, List<PlayList> favoritePlaylists) {
        view.closeProgressDialog();
        if (success) {
            view.showPlayLists(favoritePlaylists);
        } else {
            ToastUtil.showToastText("获取歌曲收藏夹失败");
        }
    }

    @Override
    public void collect() {

    }


    @SuppressLint("CheckResult")
    private void applyCover(Bitmap bitmap) {
        // Returns before anything when the view is gone. Otherwise the sharp bitmap shows at once,
        // and the blurred copy replaces the background drawable once the blur emits.
        if (view == null) return;
        view.setCoverBitmap(bitmap);
        // A single-item Flowable. The blur runs inside it, with scheduling taken from
        // RxSchedulers.applyIoMainSchedulers.
        Disposable disposable = io.reactivex.Flowable.<Bitmap>create(e -> {
            Bitmap bmp = StackBlur.blur(bitmap, 10, false);
            e.onNext(bmp);
            e.onComplete();
        }, io.reactivex.BackpressureStrategy.ERROR)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(bmp -> {
                    view.setCoverDrawable(new BitmapDrawable(BaseApp.getInstance().getResources(), bmp));
                });
        disposables.add(disposable);
    }

    @Override
    public void release() {
        disposables.dispose();
    }

    @Override
    public void fetchPlayLists() {
        loadPlayLists();
    }

    @Override
    public void uncollect() {
    }

    @Override
    public void loadMore() {
        // Uses the same path as loadData; if a page is still loading, loadSongs drops the call.
        loadSongs(folder.path + File.separator + folder.title, pageIndex + 1);
    }

    public void loadPlayLists() {
        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder().build().getPlayLists("cloudMusic")
                .subscribe(
                        list -> showFavoritePlaylists(true, list),
                        t -> showFavoritePlaylists(false, null)
                );
        disposables.add(disposable);
    }

    @Override
    public void addToPlayList(PlayList playList) {
        view.showProgressDialog();
        // Collects whatever selectMusic stored last; if it was never called, the list holds a
        // single null element.
        Disposable disposable = new RepositoryBuilder().build().addMediaToGroup(playList.playListId, "cloudMusic", Collections.singletonList(currentMusic))
                .subscribe(
                        b1 -> showCollectResult(b1),
                        t -> showCollectResult(false)
                );
        disposables.add(disposable);
    }

    @Override
    public void play(List<? extends Music> all, Music current) {
        // A null or empty list returns before the progress dialog appears.
        if (all == null || all.isEmpty()) return;
        List<LocalMusic> list = new ArrayList<>();
        for (Music m : all) {
            if (m instanceof LocalMusic) {
                list.add((LocalMusic) m);
            }
        }
        // The dialog opens before the current-item check so that showPlayResult can close it on
        // that failure path too.
        view.showProgressDialog();
        // A non-local current item cannot be played from the local list, so it is reported as a
        // failed play.
        if (current != null && !(current instanceof LocalMusic)) {
            showPlayResult(false);
            return;
        }
        // current may be null here and is passed as is; the list holds only the local tracks from
        // all.
        Disposable disposable = new RepositoryBuilder().build().playLocalMusicList((LocalMusic) current, list)
                .subscribe(
                        b -> showPlayResult(b),
                        t -> showPlayResult(false)
                );
        disposables.add(disposable);
    }

    @Override
    public void playNext(List<Music> musicList) {
        if (musicList == null || musicList.isEmpty()) return;
        view.showProgressDialog();
        // The list is sent unfiltered, unlike in play.
        Disposable disposable = new RepositoryBuilder().build().playAfterCurFinish(musicList)
                .subscribe(
                        b -> showAddNextResult(b),
                        t -> showAddNextResult(false)
                );
        disposables.add(disposable);
    }

    @Override
    public void selectMusic(Music music) {
        currentMusic = music;
    }

    @Override
    public void playAll(List<? extends Music> all) {

        // Starts from the first item, so a non-local first item ends in the play-failed toast.
        if (all.size() > 0) {
            play(all, all.get(0));
        }
    }

    @Override
    public String getString(int resId) {
        return ViewStrings.getString(this, resId);
    }
}
