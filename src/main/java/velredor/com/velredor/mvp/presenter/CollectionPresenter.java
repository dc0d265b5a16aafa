/*
 * Fetches the host's favourite album sets of sourceType in pages of PAGE_SIZE and tells the view
 * to replace, append or show no data. It remembers the last page that returned items, so a
 * load-more asks for the next one. The presenter registers with EventBus when constructed, and
 * favourite changes pushed from the host are merged into the list. destroy must be called to
 * unregister and to dispose of pending requests. open plays a net radio set, with a progress
 * dialog shown around the request.
 */
package velredor.com.velredor.mvp.presenter;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.bean.albumSet.NetRadioAlbumSet;
import com.velredor.android.baapi.bean.media.NetRadio;
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.mvp.contract.view.CollectionView;

/**
 * Loads the host's favourite album sets of one source type page by page for a CollectionView,
 * follows the host's favourite changes and plays a net radio set.
 */
public class CollectionPresenter {
    private static final int PAGE_SIZE = 50;

    /** The album set type shown, e.g. "netRadioAlbumSet". */
    public String sourceType;

    private final CollectionView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The last page that returned items. It starts at 0, so a load-more before any refresh asks
     * for page 1.
     */
    private int currentPage;

    public CollectionPresenter(CollectionView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /** Page 1 reloads the list; any later page asks for the page after the last one loaded. */
    public void load(int page) {
        final boolean refresh = page <= 1;
        // Example: after pages 1 and 2 have loaded, load(5) still asks for page 3, because any
        // page above 1 only means the next one; load(0) and load(1) both reload page 1.
        final int pageIndex = refresh ? 1 : currentPage + 1;
        disposables.add(new RepositoryBuilder().build()
                .getFavoriteSet(0, Collections.singletonList(sourceType), 0, pageIndex, PAGE_SIZE)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(albumSets -> onPage(albumSets, pageIndex, refresh), e -> {
                    // Only an error with exactly this message is shown as a toast; any other error
                    // just ends the loading indicator.
                    if ("网络不可用，请检查网络设置".equals(e.getMessage())) {
                        ToastUtil.showToastText(e.getMessage());
                    }
                    view.finishLoading(false, refresh);
                }));
    }

    private void onPage(List<AlbumSetMeta> albumSets, int pageIndex, boolean refresh) {
        view.finishLoading(true, refresh);
        boolean empty = albumSets == null || albumSets.isEmpty();
        if (refresh) {
            if (empty) {
                view.showNoData();
                return;
            }
            view.hideNoData();
            view.replaceItems(albumSets);
        } else if (!empty) {
            view.addItems(albumSets);
        }
        // currentPage moves only when the page had items, so an empty load-more asks for the same
        // page next time.
        if (!empty) currentPage = pageIndex;
        // Fewer than PAGE_SIZE items marks the end: 50 items keeps load-more on, while 49 or none
        // turns it off.
        view.setNoMoreData(empty || albumSets.size() < PAGE_SIZE);
    }

    /** Plays a net radio album set on the host. */
    public void open(AlbumSetMeta albumSet) {
        if (!(albumSet instanceof NetRadioAlbumSet)) return;
        NetRadio netRadio = new NetRadio();
        netRadio.albumName = albumSet._getName();
        netRadio.picURL = albumSet._getPic();
        // The id string is parsed as a long; a non-numeric id throws NumberFormatException here,
        // before the dialog appears.
        netRadio.albumId = Long.parseLong(albumSet._getId());
        view.showProgressDialog();
        disposables.add(new RepositoryBuilder().build()
                .playMedia(netRadio)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doFinally(view::closeProgressDialog)
                .subscribe(res -> {
                    if (!res.success) ToastUtil.showToastText("播放失败");
                }, e -> ToastUtil.showToastText("播放失败")));
    }

    /** Favourites of this type added on the host appear at the top; removed ones leave the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyUpdateAlbumSetFavoriteSet event) {
        // Only events for folder 0 whose album type name matches this presenter's source type
        // apply; all others are ignored.
        if (event.folderId != 0 || !AlbumSetMeta.getListNameBySetName(sourceType).equals(event.albumTypeName)) {
            return;
        }
        if ("add".equals(event.op)) {
            view.hideNoData();
            // Added sets go to the top. Any op other than "add" is treated as a removal.
            view.insertItems(0, event.albumSetMetas);
        } else {
            view.removeItems(event.albumSetMetas);
        }
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
        // Unregistering first stops further events; disposing then cancels the requests still
        // running, so their callbacks no longer reach the view.
        disposables.dispose();
    }
}
