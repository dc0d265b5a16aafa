/*
 * Shows the episodes of one album set in a pull-to-refresh list and lets the user play an episode,
 * reverse the sort order and toggle the set as a favorite. createView needs albumSetInfo to be
 * assigned first: it builds the views, looks up the favorite state, then autoRefresh triggers
 * loadPage(1, sortOrder). loadPage picks one of three type-specific loaders, and each one maps its
 * page into KidAudioItem rows in the shared items list, calling updateHeader before adding rows
 * and finishLoad after. Favorite state is kept as a Boolean tag on the collect icon; the initial
 * lookup and EventBus notifications write it, and the click handler reads it.
 */
package velredor.com.velredor.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.KidAudioAdapter;
import velredor.com.velredor.adapter.KidAudioAdapter.KidAudioItem;
import velredor.com.velredor.adapter.KidAudioAdapter.KidAudioListener;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.PageResult;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.velredor.android.baapi.bean.albumSet.NewsAlbumSet;
import com.velredor.android.baapi.bean.albumSet.StoryTellingSet;
import com.velredor.android.baapi.bean.media.ChildMedia;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.News;
import com.velredor.android.baapi.bean.media.Section;
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumSetDetailFragment extends BaseFragment implements KidAudioListener {

    /**
     * Must be assigned before the view is created, because createView closes the screen when it is
     * null. Its type string decides which loader runs and which favorite meta class is built.
     */
    public AlbumSetInfo albumSetInfo;

    /**
     * Backing list shared with the adapter. Loaders append to it and updateHeader clears it on
     * page 1, so the adapter learns of changes only through the notify calls in finishLoad.
     */
    private List<KidAudioItem> items = new ArrayList<>();
    /**
     * Last page that loaded successfully. Load-more requests pageNum + 1, and playMedia passes the
     * current value along.
     */
    private int pageNum = 1;
    private TextView titleView;
    private TextView sortView;
    private TextView countView;
    private ImageView backView;
    private ImageView collectSwitchView;
    private KidAudioAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Order value sent to the server, either 1 or -1. It changes only when a page-1 load succeeds,
     * so a sort switch whose request fails keeps the old order.
     */
    private int sortOrder = 1;

    // Dispatches to the loader matching the album set type.
    private void loadPage(int page, int order) {
        // A type that matches none of the three cases requests nothing.
        switch (albumSetInfo.type) {
            case "children":
                loadChildrenPage(page, order);
                break;
            case "cloudNews":
                loadNewsPage(page, order);
                break;
            case "cloudStoryTelling":
                loadStoryTellingPage(page, order);
                break;
        }
    }

    private void loadStoryTellingPage(int page, int order) {
        // Story-telling items arrive as Media and are cast to Section to read the listen count,
        // order number and updateTime, which is parsed as a long. doFinally stops both the refresh
        // and the load-more indicators whether the request succeeds or fails, because this one
        // loader serves pull-to-refresh, load-more and the sort switch.
        io.reactivex.disposables.Disposable d = new RepositoryBuilder().build().getMediaPage("", albumSetInfo.id, order, page, 30, 0L)
                .doFinally(() -> {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }).subscribe(r -> {
                    // Runs before any rows are added so that on page 1 the old rows are cleared
                    // first.
                    updateHeader(page, order, r);
                    for (Media item : r.datas) {
                        Section section = (Section) item;
                        this.items.add(new KidAudioItem(item, section.listenNum, section.orderNum, Long.parseLong(section.updateTime)));
                    }
                    finishLoad(page, r);
                });
        this.addDisposable(d);
    }

    /**
     * Page 1 redraws the whole list because updateHeader replaced its contents; later pages only
     * announce the appended tail.
     */
    private void finishLoad(int page, PageResult result) {
        if (1 == page) {
            adapter.notifyDataSetChanged();
        } else {
            int addedCount = result.datas.size();
            // The inserted range is the tail of items, for example 30 rows already shown plus 30
            // new ones gives size 60, so the range starts at 30 with a count of 30.
            adapter.notifyItemRangeInserted(items.size() - addedCount, addedCount);
        }
        // pageNum advances only here, after the rows are in, so a failed load-more is retried for
        // the same page number.
        this.pageNum = page;
    }

    private void updateHeader(int page, int order, PageResult result) {
        // A hasNextPage of 1 keeps load-more enabled; any other value marks the list as having no
        // more data.
        refreshLayout.setNoMoreData(1 != result.hasNextPage);
        if (1 == page) {
            // Clearing here, before the caller appends, makes a refresh or sort switch replace the
            // list instead of extending it.
            this.items.clear();
            this.sortOrder = order;
            // The count label shows the server's total, not the number of rows loaded so far.
            countView.setText("共" + result.total + "期");
            this.sortView.setText(order == 1 ? "正序" : "倒序");
        }
    }


    private void loadNewsPage(int page, int order) {
        // Same flow as the story-telling loader, but the rows already arrive typed as News.
        io.reactivex.disposables.Disposable d = new RepositoryBuilder().build().getNewsPage(this.albumSetInfo.id, order, page, 30, 0L)
                .doFinally(() -> {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }).subscribe(r -> {
                    updateHeader(page, order, r);
                    List<News> newsList = r.datas;
                    for (News news : newsList) {
                        this.items.add(new KidAudioItem(news, news.listenNum, news.orderNum, Long.parseLong((news).updateTime)));
                    }
                    finishLoad(page, r);

                });
        this.addDisposable(d);
    }



    private void loadChildrenPage(int page, int order) {
        // Same flow again; children records take their timestamp from the time field rather than
        // updateTime.
        io.reactivex.disposables.Disposable d = new RepositoryBuilder().build().getChildMediaPage(albumSetInfo.id, order, page, 30, 0L)
                .doFinally(() -> {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }).subscribe(r -> {
                    updateHeader(page, order, r);
                    List<ChildMedia> records = r.datas;
                    for (ChildMedia record : records) {
                        // Each record is wrapped with its listen count, order number and parsed
                        // time so the adapter can show them.
                        this.items.add(new KidAudioItem(record, record.listenNum, record.orderNum, Long.parseLong(record.time)));
                    }
                    finishLoad(page, r);
                }
                );
        this.addDisposable(d);
    }

    private void playMedia(Media m) {
        // Blocks the screen with a progress dialog until the play request ends; the success and
        // error paths both report through onPlayResult.
        showProgressDialog();
        // Sends the clicked media together with the page currently loaded, the same 30 that the
        // loaders pass, and the sort order as a string.
        io.reactivex.disposables.Disposable d = new RepositoryBuilder().build().playMediaAt(m, pageNum, 30, String.valueOf(this.sortOrder))
                .doFinally(() -> closeProgressDialog()).subscribe(r -> {
                    onPlayResult(r.success);
                },e->
                onPlayResult(false));

        this.addDisposable(d);
    }

    private void onPlayResult(boolean res) {
        closeProgressDialog();
        // Only a failure is shown to the user; success needs no message.
        if (!res) {
            ToastUtil.showToastText("播放失败");
        }
    }

    private void removeFavorite(AlbumSetMeta m) {
        showProgressDialog();
        // This method does not touch the collect icon. The shown code updates the icon on
        // favorite-set events in notify.
        io.reactivex.disposables.Disposable d = new RepositoryBuilder().build().delFavoriteSet(0, Collections.singletonList(m))
                .doFinally(() -> closeProgressDialog())
                .subscribe(b ->onRemoveFavoriteResult(b),
                e->onRemoveFavoriteResult(false));
        this.addDisposable(d);
    }

    private void onRemoveFavoriteResult(boolean res) {
        closeProgressDialog();

        if (!res) {
            ToastUtil.showToastText("操作失败");
        }
    }

    private void addFavorite(AlbumSetMeta m) {
        showProgressDialog();
        // Adds only this one set; as with removal, the icon is not changed here.
        io.reactivex.disposables.Disposable d =new RepositoryBuilder().build().addAlbumSets(0, Collections.singletonList(m))
                .doFinally(() -> closeProgressDialog())
                .subscribe(b -> onAddFavoriteResult(b),
                        e->onAddFavoriteResult(false));
        this.addDisposable(d);

    }

    private void onAddFavoriteResult(boolean res) {
        closeProgressDialog();
        if (!res) {
            ToastUtil.showToastText("操作失败");
        }
    }

    /**
     * Builds the meta for the current type. For an unknown type the meta is null and the lookup is
     * skipped, which leaves the icon tag unset so taps on the icon are ignored.
     */
    private void checkCollectState(AlbumSetInfo s) {
        AlbumSetMeta m = s.toAlbumSetMeta();
        if (m == null) {
            return;
        }
        io.reactivex.disposables.Disposable d = new RepositoryBuilder().build().containFavoriteSet(0, m).subscribe(b -> updateCollectState(b));
        this.addDisposable(d);

    }

    private void updateCollectState(boolean b) {
        // The tag holds the Boolean that the click handler reads to choose between adding and
        // removing.
        collectSwitchView.setImageResource(b ? R.drawable.vd_collected : R.drawable.vd_collect);
        collectSwitchView.setTag(b);
    }

    private void initViews(View root) {

        this.titleView = root.findViewById(R.id.title_tv);
        // Removes em tags from the title before display, so a title of <em>Moon</em> Tales is
        // shown as Moon Tales.
        this.albumSetInfo.title = this.albumSetInfo.title.replaceAll("<em>", "");
        this.albumSetInfo.title = this.albumSetInfo.title.replaceAll("</em>", "");
        titleView.setText(this.albumSetInfo.title);
        this.collectSwitchView = root.findViewById(R.id.collect_switch_iv);
        this.backView = root.findViewById(R.id.back_iv);
        this.countView = root.findViewById(R.id.sum_audio_tv);
        this.sortView = root.findViewById(R.id.switch_sort_tv);
        AppUtils.setCompoundDrawable(this.sortView, R.drawable.vd_sort, 7, 1);
        SRecyclerView rv = root.findViewById(R.id.recyclerview);
        rv.setDivider();
        // The fragment is passed as the adapter's listener, so row clicks arrive in onMediaClick.
        adapter = new KidAudioAdapter(items, this);
        rv.setAdapter(adapter);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // Pull-to-refresh reloads page 1 in the current order.
        refreshLayout.setOnRefreshListener(rf -> loadPage(1, sortOrder));
        // The next page is requested without touching pageNum; it is set only on success.
        refreshLayout.setOnLoadMoreListener(r -> loadPage(pageNum + 1, sortOrder));
        refreshLayout.setEnableLoadMore(true);
    }

    private void initListeners() {
        backView.setOnClickListener(v -> activity.onBackPressed());
        sortView.setOnClickListener(v -> {
            // Re-enables load-more, then asks for page 1 in the opposite order; sortOrder itself
            // flips only when that load succeeds.
            refreshLayout.setNoMoreData(false);
            loadPage(1, sortOrder == 1 ? -1 : 1);
        });
        collectSwitchView.setOnClickListener(v -> {
            // A missing tag means the favorite lookup has not answered yet, so the tap is ignored.
            Object b = collectSwitchView.getTag();
            if (b == null) {
                return;
            }
            boolean c = (Boolean) b;
            AlbumSetMeta m = albumSetInfo.toAlbumSetMeta();
            if (m == null) {
                return;
            }
            // A favorited set is removed; otherwise it is added.
            if (c) {
                removeFavorite(m);
            } else {
                addFavorite(m);
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_kid_album, container, false);
        // Without album info there is nothing to load, so the screen closes and the layout is
        // returned without views or listeners set up.
        if (this.albumSetInfo == null) {
            this.activity.onBackPressed();
            return root;
        }
        initViews(root);
        initListeners();
        checkCollectState(this.albumSetInfo);
        // autoRefresh fires the refresh listener, which loads page 1.
        this.refreshLayout.autoRefresh();
        // Registered here and unregistered in onDestroy so that favorite-set events reach notify
        // while the fragment exists.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onMediaClick(Media m) {
        playMedia(m);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyUpdateAlbumSetFavoriteSet e) {
        // Finds this set by comparing its id, as a string, with each meta's id. The first match
        // sets both the icon and the tag, where an op of "add" means favorited and any other op
        // means not favorited.
        for (AlbumSetMeta m : e.albumSetMetas) {
            if (String.valueOf(this.albumSetInfo.id).equals(m._getId())) {
                boolean c = "add".equals(e.op);
                collectSwitchView.setImageResource(c ? R.drawable.vd_collected : R.drawable.vd_collect);
                collectSwitchView.setTag(c);
                break;
            }
        }
    }

    /**
     * Holds the set's id, title, type and cover picture; the type must be one of the three strings
     * handled below for loading and favorites to work.
     */
    public static class AlbumSetInfo {
        long id;
        String title;
        String type;
        String pic;


        public AlbumSetInfo(long id, String title, String type, String pic) {
            this.id = id;
            this.title = title;
            this.type = type;
            this.pic = pic;
        }

        /**
         * Maps each of the three known types to its own favorite meta class, and each class names
         * the id, title and picture fields differently. For children and story-telling sets the
         * numeric id is stored as a string. Any other type returns null, which callers treat as
         * nothing to check or toggle.
         */
        public AlbumSetMeta toAlbumSetMeta() {
            AlbumSetMeta m = null;
            switch (this.type) {
                case "children":
                    ChildrenAlbumSet m1 = new ChildrenAlbumSet();
                    m1.picURL = pic;
                    m1.albumId = "" + id;
                    m1.albumName = title;
                    m = m1;
                    break;
                case "cloudNews":
                    NewsAlbumSet m2 = new NewsAlbumSet();
                    m2.pic = pic;
                    m2.id = id;
                    m2.title = title;
                    m2.mediaName = title;
                    m = m2;
                    break;
                case "cloudStoryTelling":
                    StoryTellingSet m3 = new StoryTellingSet();
                    m3.pic = pic;
                    m3.id = "" + id;
                    m3.mediaName = title;
                    m = m3;
                    break;
            }
            return m;
        }
    }
}
