/*
 * Presents one media source's history play list, held in mediaList, through a ListPageView.
 * loadPage fetches pages of 50 items and onPageLoaded merges them into the list, telling the
 * adapter exactly what changed. removeMedia records the target id in currentId, and onRemoveResult
 * later removes that item or clears the whole list. Play notifications arriving over EventBus for
 * this channel and source move or insert the playing item at the top. Every request joins one
 * CompositeDisposable, and release both disposes it and unregisters from EventBus.
 */
package velredor.com.velredor.presenter;

import android.annotation.SuppressLint;

import velredor.com.velredor.view.ListPageView;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.baselib.base.ContextView;
import velredor.com.baselib.base.ViewStrings;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.NetRadio;
import com.velredor.android.baapi.event.NotifyPlayInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MediaListPresenter implements ContextView {

    /**
     * Last page that returned data; only onPageLoaded advances it, so loadPage can ask for the
     * next page.
     */
    private int pageIndex = 1;
    private ListPageView view;
    private CompositeDisposable disposables;
    public List<Media> mediaList = new ArrayList<>();
    /**
     * Id awaiting removal: "-1" for the whole list, "0" when nothing is pending.
     */
    private String currentId = "0";
    public String mediaSrc;


    public MediaListPresenter(ListPageView view) {
        this.view = view;
        disposables = new CompositeDisposable();
        // Stays registered until release is called, so notify keeps firing until then.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs after delHistoryPlayList finishes or fails. currentId is always reset to "0" at the end, so
     * a later result cannot act on a stale id.
     */
    private void onRemoveResult(boolean success) {
        if (view != null)
            view.closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("操作失败");
        }
        if (success) {
            // Whole-list removal clears everything and shows the empty view.
            if ("-1".equals(currentId)) {
                mediaList.clear();
                if (view != null)
                    view.getAdapter().notifyDataSetChanged();
                if (view != null)
                    view.showEmptyView();
            }
            // Single-item removal looks up the id recorded by removeMedia; an id no longer in the
            // list changes nothing.
            int position = indexOfId(currentId);
            if (position > -1) {
                mediaList.remove(position);
                if (view != null)
                    view.getAdapter().notifyItemRemoved(position);
            }
        }
        currentId = "0";
    }

    private void onLoadError(String message, int page) {
        // Only this one message becomes a toast; any other error just resets the load state.
        if ("网络不可用，请检查网络设置".equals(message)) {
            ToastUtil.showToastText("网络不可用，请检查网络设置");
        }
        // The second argument separates a load-more failure (page > 1) from a refresh failure.
        view.setLoadState(false, page > 1);
    }

    private int indexOfId(String id) {
        for (int i = 0; i < mediaList.size(); i++) {
            Media mm = mediaList.get(i);
            // NetRadio items match on album id and others on their own id, the same rule
            // removeMedia uses to set currentId.
            if (id.equals(mm instanceof NetRadio ? mm._getAlbumId() : mm._getId())) {
                return i;
            }
        }
        return -1;
    }

    private void onPageLoaded(List<Media> datas, int page) {
        view.setLoadState(true, page > 1);
        // An empty page leaves pageIndex unchanged, so the next load-more asks for the same page
        // again.
        if (datas.isEmpty()) {
            if (page == 1) {
                view.showEmptyView();
            }
            return;
        }
        int size = datas.size();
        // A short page means the end, e.g. 37 items < 50 disables load-more.
        view.setNoMoreData(size < 50);
        if (1 == page) {
            mediaList.clear();
        }
        mediaList.addAll(datas);
        if (1 == page) {
            view.showLoadedList();
            view.getAdapter().notifyDataSetChanged();
        } else {
            // Example: 50 items plus a page of 20 gives size 70, so 20 rows are inserted at
            // position 50.
            view.getAdapter().notifyItemRangeInserted(mediaList.size() - size, size);
        }
        pageIndex = page;
    }

    private void onPlayResult(boolean success) {
        view.closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    public void playMedia(Media media) {
        view.showProgressDialog();
        Disposable disposable = new RepositoryBuilder().build()
                .playMedia(media)
                .subscribe(res -> onPlayResult(res.success), e -> onPlayResult(false));
        disposables.add(disposable);
    }

    public void loadPage(int page) {
        Disposable disposable = new RepositoryBuilder().build()
                .getHistoryPlayList(mediaSrc, page > 1 ? 1 + pageIndex : 1, 50)
                .subscribe(pageResult -> onPageLoaded(pageResult.datas, page > 1 ? 1 + pageIndex : 1),
                        throwable -> onLoadError(throwable.getMessage(), page));
        disposables.add(disposable);
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
        // After dispose, RxJava's CompositeDisposable disposes anything added later straight away.
        disposables.dispose();
    }

    @SuppressLint("CheckResult")
    public void removeMedia(Media media) {
        view.showProgressDialog();

        // "-1" marks the removal of the whole list
        if (media == null) {
            currentId = "-1";
        } else {
            currentId = media instanceof NetRadio ? media._getAlbumId() : media._getId();
        }

        // A null media sends a null list, which is the whole-list case marked by "-1".
        Disposable disposable = new RepositoryBuilder().build()
                .delHistoryPlayList(mediaSrc, media == null ? null : Collections.singletonList(media))
                .doFinally(() -> view.closeProgressDialog())
                .subscribe(this::onRemoveResult, e -> onRemoveResult(false));
        disposables.add(disposable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyPlayInfo notifyPlayInfo) {
        // Notifications from other channels are ignored.
        if (!notifyPlayInfo.bean.sendId.equals(RoomParamsHolder.getParams().channelId)) {
            return;
        }
        Media media = notifyPlayInfo.playingInfo.media;
        if (media == null)
            return;
        if (!media.mediaSrc.equals(mediaSrc))
            return;

        // Finding the item depends on Media's equals.
        int index = mediaList.indexOf(notifyPlayInfo.playingInfo.media);
        // Index > 0 moves the item to the top; index 0 is already on top; -1 inserts it at the
        // top.
        if (index > 0) {
            mediaList.remove(index);
            mediaList.add(0, notifyPlayInfo.playingInfo.media);
            view.getAdapter().notifyItemMoved(index, 0);
        } else if (index != 0) {
            mediaList.add(0, notifyPlayInfo.playingInfo.media);
            view.getAdapter().notifyItemInserted(0);
        }
    }

    @Override
    public String getString(int resId) {
        return ViewStrings.getString(this, resId);
    }
}
