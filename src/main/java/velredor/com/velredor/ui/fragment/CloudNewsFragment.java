/*
 * Loads news category sets, groups them by type and shows each group as one header entry followed
 * by up to three set entries in a three-column grid. Loading happens only through pull-to-refresh,
 * which onLazyLoad first triggers. Each successful refresh rebuilds the items list the adapter was
 * created with and then notifies the adapter. Adapter callbacks come back through the listener
 * methods. Play converts a set to Media and asks the repository to play it, toasting on failure.
 * "More" posts a sticky GoCtgDetail built from every header entry, and two shortcut callbacks post
 * navigation events.
 */
package velredor.com.velredor.ui.fragment;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.adapter.KidNewsAdapter;
import velredor.com.velredor.event.GoCtgDetail;
import velredor.com.velredor.event.StartRecentlyEvent;
import velredor.com.velredor.event.home.StartCollectionEvent;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.albumSet.NewsCategorySet;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.telling.CategroyGroup;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CloudNewsFragment extends BaseFragment implements KidNewsAdapter.OnNewsActionListener {
    private RefreshLayout refreshLayout;
    private KidNewsAdapter newsAdapter;
    private io.reactivex.disposables.CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Shared with the adapter and rebuilt in place, so the adapter sees new content after
     * notifyDataSetChanged.
     */
    private List<KidNewsAdapter.NewsItem> items = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(R.layout.fragment_net_radio, container, false);
        setupViews(inflate);
        return inflate;
    }

    private void setupViews(View v) {
        initViews(v);
    }

    private void initViews(View v) {
        refreshLayout = v.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // Only entries of view type 3 get offsets; every other entry keeps zero spacing.
                if (!isHeaderPosition(childAdapterPosition)) return;
                // middle column: item entries on both sides
                if (isHeaderPosition(childAdapterPosition + 1) && isHeaderPosition(childAdapterPosition - 1)) {
                    // For example, with a header at 0 followed by entries at 1, 2 and 3, only
                    // position 2 has type-3 neighbours on both sides and gets 3dp on each side.
                    outRect.right = AppUtils.dpToPxInt(3);
                    outRect.left = AppUtils.dpToPxInt(3);
                }
            }
        });
        newsAdapter = new KidNewsAdapter(items, this);
        recyclerView.setAdapter(newsAdapter);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // The lambda parameter shadows the field of the same name.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadNewsCategories());
    }

    @Override
    protected void onLazyLoad() {
        // autoRefresh fires the refresh listener set in initViews, which runs loadNewsCategories.
        refreshLayout.autoRefresh();
    }

    private void loadNewsCategories() {
        RepositoryBuilder builder = new RepositoryBuilder();
        addDisposable(
                builder.build().getNewsCategories()
                        .doFinally(() -> {
                            if (refreshLayout != null)
                                refreshLayout.finishRefresh();
                        })
                        .subscribe(list -> {
                            // Groups are keyed by type in a HashMap, so group order follows
                            // HashMap iteration rather than the server's order. Sets with a null
                            // or empty type are skipped.
                            Map<String, ArrayList<NewsCategorySet>> map = new HashMap<>();
                            for (NewsCategorySet set : list) {
                                if (TextUtils.isEmpty(set.type)) continue;
                                if (map.containsKey(set.type)) {
                                    ArrayList<NewsCategorySet> part = map.get(set.type);
                                    if (part != null) {
                                        part.add(set);
                                    }
                                } else {
                                    ArrayList<NewsCategorySet> newPart = new ArrayList<>();
                                    newPart.add(set);
                                    map.put(set.type, newPart);
                                }
                            }
                            // Cleared only after a successful response; on error the old items
                            // stay and the failure is only logged.
                            items.clear();
                            for (ArrayList<NewsCategorySet> newSets : map.values()) {
                                if (newSets != null && newSets.size() > 0) {
                                    // The header (view type 2) carries the group's first set,
                                    // whose type and parentId onCategoryMoreClick reads later.
                                    KidNewsAdapter.NewsItem ctr = new KidNewsAdapter.NewsItem(2, newSets.get(0));
                                    items.add(ctr);
                                }
                                // At most three entries per group, so a group of five sets yields
                                // one header and three entries.
                                for (int i = 0, n = Math.min(newSets.size(), 3); i < n; i++) {
                                    KidNewsAdapter.NewsItem set = new KidNewsAdapter.NewsItem(3, newSets.get(i));
                                    items.add(set);
                                }
                            }
                            newsAdapter.notifyDataSetChanged();
                        }, throwable -> Log.e("jdoe7", throwable.getMessage()))
        );
    }

    @Override
    public void onCollectClick() {
        EventBus.getDefault().post(new StartRecentlyEvent("cloudNews"));
    }

    @Override
    public void onRecentClick() {
        EventBus.getDefault().post(new StartCollectionEvent("cloudNewsAlbumSet"));
    }

    @Override
    public void onAlbumPlayClick(NewsCategorySet set) {
        // Converts the set to Media before playing it.
        Media media = AlbumSetConverter.toNews(set);
        playMedia(media);
    }

    private void playMedia(Media media) {
        RepositoryBuilder rb = new RepositoryBuilder();
        io.reactivex.disposables.Disposable db = rb.build()
                .playMedia(media)
                .subscribe(playres -> onPlayResult(playres.success), throwable -> onPlayResult(false));
        disposables.add(db);
    }


    private void onPlayResult(boolean success) {
        if (!success) ToastUtil.showToastText("播放失败");
    }

    @Override
    public void onCategoryMoreClick(NewsCategorySet set) {
        CategroyGroup.TellingCatrgroy ctg = new CategroyGroup.TellingCatrgroy();
        ctg.categoryName = set.type;
        // parentId must be an integer string, or Integer.parseInt throws NumberFormatException.
        ctg.id = Integer.parseInt(set.parentId);
        List<CategroyGroup.TellingCatrgroy> ctgs = new ArrayList<>();
        for (KidNewsAdapter.NewsItem item : items) {
            if (2 == item.viewType) {
                CategroyGroup.TellingCatrgroy _ctg = new CategroyGroup.TellingCatrgroy();
                // The cast holds because loadNewsCategories only creates type-2 items from
                // NewsCategorySet values.
                NewsCategorySet newsSet = (NewsCategorySet) item.data;
                _ctg.id = Integer.parseInt(newsSet.parentId);
                _ctg.categoryName = newsSet.type;
                ctgs.add(_ctg);
            }
        }
        GoCtgDetail ctgDetail = new GoCtgDetail(ctgs, ctg, "cloudNews");
        // Posted as sticky so that a subscriber registering later still receives it.
        EventBus.getDefault().postSticky(ctgDetail);
    }

    /**
     * True only for an in-range position whose view type is 3. Positions such as -1 or
     * getItemCount() return false, which lets the decoration probe neighbours at the edges.
     */
    private Boolean isHeaderPosition(int pos) {
        if (pos < 0) return false;
        if (pos > (newsAdapter.getItemCount() - 1)) return false;
        return 3 == newsAdapter.getItemViewType(pos);
    }

}
