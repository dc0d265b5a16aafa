/*
 * Pages album sets for the list named by listName from the repository, 50 per request, into an
 * AlbumSetView. Page 1 replaces the shown list and later pages are appended. It also turns a
 * chosen AlbumSetMeta into the media bean that matches its subclass and asks the repository to
 * play it. Favorite-set change events for this list are forwarded to the view. Every Rx
 * subscription is kept in one CompositeDisposable, the EventBus registration starts in the
 * constructor, and release ends both; listName has to be set before loadPage or a change event,
 * since both read it.
 */
package velredor.com.velredor.presenter;

import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.view.AlbumSetView;
import velredor.com.baselib.base.ContextView;
import velredor.com.baselib.base.ViewStrings;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.velredor.android.baapi.bean.albumSet.NetRadioAlbumSet;
import com.velredor.android.baapi.bean.albumSet.NewsAlbumSet;
import com.velredor.android.baapi.bean.albumSet.StoryTellingSet;
import com.velredor.android.baapi.bean.media.ChildMedia;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.NetRadio;
import com.velredor.android.baapi.bean.media.News;
import com.velredor.android.baapi.bean.media.Section;
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for a paged list of album sets filtered by listName. It registers with EventBus
 * when created and unregisters in release.
 */
public class AlbumSetListPresenter implements ContextView {

    /**
     * Holds each request's subscription so release can cancel every one still running in a single
     * call.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    private AlbumSetView view;
    /**
     * Set by the caller; loadPage requests only this list and notify uses it to filter events.
     */
    public String listName;


    public AlbumSetListPresenter(AlbumSetView view) {
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        EventBus.getDefault().register(this);
    }


    @Override
    public String getString(int i) {
        return ViewStrings.getString(this, i);
    }


    /**
     * Page numbers start at 1: page 1 fills the view and any higher page is appended. The trailing
     * 50 is the page size that handlePageResult compares against, so the two values must change
     * together.
     */
    public void loadPage(final int pageIndex) {

        Disposable disposable = new RepositoryBuilder()
                .build()
                .getFavoriteSet(0, Collections.singletonList(listName),
                        0, pageIndex, 50)
                .subscribe(albumSetMetas ->
                        handlePageResult(albumSetMetas, pageIndex), e -> {
                    //判断是不是网络不可用
                    if ("网络不可用，请检查网络设置".equals(e.getMessage())) {
                        // Only an error whose message equals this exact text gets a toast; any
                        // other failure just reports a failed load to the view.
                        ToastUtil.showToastText("网络不可用，请检查网络设置");
                    }
                    // The second argument is true for pages after the first, the same flag the
                    // success path sends.
                    view.setLoadState(false, pageIndex > 1);
                });

        disposables.add(disposable);
    }

    private void handlePageResult(List<AlbumSetMeta> albumSetMetas, int pageIndex) {
        view.setLoadState(true, pageIndex > 1);

        // An empty or null page returns before setNoMoreData, so the no-more flag keeps its
        // previous value; only an empty first page switches the view to its empty state.
        if (albumSetMetas == null || albumSetMetas.isEmpty()) {
            if (pageIndex == 1) {
                view.showEmpty();
            }
            return;
        }
        int size = albumSetMetas.size();

        // A short page marks the end: 50 items leaves paging on and 37 turns it off. A final page
        // of exactly 50 needs one more request, which comes back empty.
        view.setNoMoreData(size < 50);


        if (1 == pageIndex) {
            view.hideLoading();
            view.showAlbumSets(albumSetMetas);
        } else {
            view.appendAlbumSets(albumSetMetas);
        }
    }

    /**
     * The progress dialog is closed by doFinally after either outcome, and onPlayResult closes it
     * again and toasts on failure.
     */
    private void playMedia(Media media) {
        Disposable disposable = new RepositoryBuilder()
                .build()
                .playMedia(media)
                .doFinally(() -> view.closeProgressDialog())
                .subscribe(res -> {
                    onPlayResult(res.success);
                }, e -> {
                    onPlayResult(false);
                });
        disposables.add(disposable);
    }

    private void onPlayResult(boolean success) {
        if (view != null) {
            view.closeProgressDialog();
        }
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    private ChildMedia toChildMedia(AlbumSetMeta albumSetMeta) {
        ChildMedia childMedia = new ChildMedia();
        childMedia.albumName = albumSetMeta._getName();
        childMedia.picURL = albumSetMeta._getPic();
        childMedia.albumId = albumSetMeta._getId();

        return childMedia;
    }

    private News toNews(AlbumSetMeta albumSetMeta) {
        News news = new News();
        news.categoryName = albumSetMeta._getName();
        news.pic = albumSetMeta._getPic();
        news.categoryId = albumSetMeta._getId();
        return news;
    }

    /**
     * Long.parseLong throws NumberFormatException for a non-numeric id, and that exception reaches
     * the caller of playAlbumSet before any request is made.
     */
    private NetRadio toNetRadio(AlbumSetMeta albumSetMeta) {
        NetRadio netRadio = new NetRadio();

        netRadio.albumName = albumSetMeta._getName();
        netRadio.picURL = albumSetMeta._getPic();
        netRadio.albumId = Long.parseLong(albumSetMeta._getId());
        return netRadio;
    }

    private Section toSection(AlbumSetMeta albumSetMeta) {
        Section section = new Section();

        section.categoryName = albumSetMeta._getName();
        section.pic = albumSetMeta._getPic();
        section.albumId = albumSetMeta._getId();
        return section;
    }


    @Override
    public void release() {
        // A disposed CompositeDisposable disposes anything added to it later, so requests started
        // after release are cancelled at once.
        EventBus.getDefault().unregister(this);
        disposables.dispose();
    }

    /**
     * Reacts only to changes in folder 0 for the album type matching this list. Adding refreshes
     * the album set page; any other op takes the sets out of it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyUpdateAlbumSetFavoriteSet evt) {
        // Only folder 0 is handled, and the event's albumTypeName must equal the list name derived
        // from listName; anything else is ignored.
        if (evt.folderId != 0 //判断是否是albumset文件夹
                || !AlbumSetMeta.getListNameBySetName(listName).equals(evt.albumTypeName)) {
            return;
        }

        //添加收藏
        if ("add".equals(evt.op)) {
            // For an add, the event's sets go to showAlbumSetPage with 0 as the first argument;
            // every other op passes them to showSearchResults.
            view.showAlbumSetPage(0, evt.albumSetMetas);
        } else {
            //删除收藏专辑集
            view.showSearchResults(evt.albumSetMetas);
        }
    }

    /**
     * The instanceof checks are separate, so a set is converted and played once for each of the
     * four types it matches; a set of none of them plays nothing.
     */
    public void playAlbumSet(AlbumSetMeta albumSetMeta) {
        if (albumSetMeta instanceof NetRadioAlbumSet) {
            playMedia(toNetRadio(albumSetMeta));
        }
        if (albumSetMeta instanceof StoryTellingSet) {
            playMedia(toSection(albumSetMeta));
        }
        if (albumSetMeta instanceof NewsAlbumSet) {
            playMedia(toNews(albumSetMeta));
        }
        if (albumSetMeta instanceof ChildrenAlbumSet) {
            playMedia(toChildMedia(albumSetMeta));
        }
    }
}
