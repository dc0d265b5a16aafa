/*
 * Shows children's album sets in a three-column grid, grouped under category header rows, and
 * turns adapter clicks into EventBus navigation events or playback requests. Pull-to-refresh and
 * the first lazy load both go through loadCategories, which rebuilds the shared categories list
 * from the repository and notifies the adapter. The item decoration and isAlbumSetPosition read
 * that same adapter to choose spacing, and onCategoryMoreClick reads the category headers back out
 * of the list. initRecycler runs inside createView, so refreshLayout is set before onLazyLoad
 * calls autoRefresh on it.
 */
package velredor.com.velredor.ui.fragment;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.KidAlbumAdapter2;
import velredor.com.velredor.api.AlbumSetConverter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.GoKidCategroyEvent;
import velredor.com.velredor.event.StartRecentlyEvent;
import velredor.com.velredor.event.home.StartCollectionEvent;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.ChildCategroy;
import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.velredor.android.baapi.bean.media.Media;
import com.scwang.smart.refresh.header.ClassicsHeader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KidsRadioFragment extends BaseFragment implements KidAlbumAdapter2.KidAlbumListener {

    private SRecyclerView recyclerView;
    private KidAlbumAdapter2 adapter;
    /**
     * Flat list backing the adapter: each category adds one type-2 header item holding its key,
     * followed by one type-3 item per album set. The adapter holds this same instance, so the list
     * is mutated in place rather than replaced.
     */
    private List<KidAlbumAdapter2.Item> categories = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    private com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout;

    private void loadCategories() {
        // doFinally stops the refresh header once the request ends, whether it completes, fails or
        // is disposed, so a failed load does not leave the header spinning.
        addDisposable(new RepositoryBuilder().build().getChildCategories().doFinally(() -> {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        })
                .subscribe(childCategroies -> {
                    // Clearing first makes each refresh replace the previous result instead of
                    // appending to it; for example, two categories with 3 and 2 sets yield 1 + 3 +
                    // 1 + 2 = 7 items.
                    categories.clear();
                    for (ChildCategroy childCategroy : childCategroies) {
                        categories.add(new KidAlbumAdapter2.Item(2, childCategroy.key));
                        for (ChildrenAlbumSet childrenAlbumSet : childCategroy.sets) {
                            categories.add(new KidAlbumAdapter2.Item(3, childrenAlbumSet));
                        }
                    }
                    // The adapter is told to redraw everything because the list it holds was
                    // changed in place.
                    adapter.notifyDataSetChanged();
                }));
    }

    private void initRecycler(View v) {
        refreshLayout = (com.scwang.smart.refresh.layout.api.RefreshLayout) v.findViewById(R.id.refresh_layout);
        recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only album-set cells get insets; header rows keep zero offsets. With a header at
                // 0 and sets at 1, 2 and 3, position 1 gets 2dp on the right, position 2 gets 1dp
                // on each side, and position 3 (no set after it) gets 2dp on the left. A lone set
                // with no set neighbours also falls to the 2dp left inset.
                int p = parent.getChildAdapterPosition(view);
                if (!isAlbumSetPosition(p)) {
                    return;
                }
                if (isAlbumSetPosition(p + 1) && isAlbumSetPosition(p - 1)) {
                    outRect.right = AppUtils.dpToPxInt(1);

                    outRect.left = AppUtils.dpToPxInt(1);

                } else {
                    if (isAlbumSetPosition(p + 1)) {
                        outRect.right = AppUtils.dpToPxInt(2);
                    } else {
                        outRect.left = AppUtils.dpToPxInt(2);
                    }
                }
            }
        });
        // The adapter is built over the list instance that loadCategories fills, with this
        // fragment as its click listener.
        recyclerView.setAdapter(adapter = new KidAlbumAdapter2(categories, this));

        refreshLayout.setEnableRefresh(true);
        // Load-more is off because one request returns every category and set.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // Each pull re-runs the full category load, which replaces the list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            loadCategories();
        });
    }

    private void initViews(View v) {
        initRecycler(v);

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_net_radio, container, false);
        initViews(v);
        return v;
    }

    @Override
    protected void onLazyLoad() {
        // autoRefresh fires the refresh listener set in initRecycler, so the first load takes the
        // same path as a manual pull and shows the header animation.
        refreshLayout.autoRefresh();

    }
    private void playMedia(Media media) {
        // A request error is mapped to a failed result, so the user gets the same message for a
        // rejected play as for a transport failure.
        Disposable disposable = new RepositoryBuilder().build()
                .playMedia(media)
                .subscribe(response -> {
                            showPlayResult(response.success);
                        },
                        throwable -> {
                            showPlayResult(false);
                        });
        // Play subscriptions are tracked in disposables, separately from the addDisposable path
        // used for loading.
        disposables.add(disposable);
    }

    private void showPlayResult(boolean playResult) {
        // Only failures are reported; a successful play shows nothing.
        if (!playResult) {
            ToastUtil.showToastText("播放失败");
        }
    }

    @Override
    public void onRecentlyClick() {
        EventBus.getDefault().post(new StartRecentlyEvent("children"));
    }

    @Override
    public void onMyCollectClick() {
        EventBus.getDefault().post(new StartCollectionEvent("childrenAlbumSet"));
    }

    @Override
    public void onCategoryMoreClick(String s) {
        // Gathers every category key from the header items, in display order, so the event carries
        // the whole category list along with the tapped key s.
        List<String> lin = new ArrayList<>();
        for (KidAlbumAdapter2.Item item : categories) {
            if (item.type == 2) {
                lin.add((String) item.data);
            }
        }
        // Posted sticky so a subscriber that registers after this post still receives the latest
        // event.
        EventBus.getDefault().postSticky(new GoKidCategroyEvent(s, lin));
    }

    @Override
    public void onAlbumPlayClick(ChildrenAlbumSet s) {
        // The album set is converted to a Media before the shared play request is made.
        Media media = AlbumSetConverter.toChildMedia(s);
        playMedia(media);
    }

    /**
     * Bounds-checked type test called by the decoration with p - 1 and p + 1, so neighbours past
     * either end of the list, and the -1 getChildAdapterPosition returns for a view without a
     * position, count as not an album set.
     */
    private boolean isAlbumSetPosition(int p) {
        if (p < 0) {
            return false;
        }
        if (p > adapter.getItemCount() - 1) {
            return false;
        }
        if (3 != adapter.getItemViewType(p)) {
            return false;
        }
        return true;
    }
}
