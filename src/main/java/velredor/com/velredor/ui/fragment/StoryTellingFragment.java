/*
 * Shows story-telling categories as a 4-column grid under pull-to-refresh. Each refresh loads
 * category groups from the repository, flattens them into header and cell items tagged by their
 * column in a row, and sets a new TellingAdapter. An item decoration reads those tags to pad the
 * outer columns more than the inner ones. Clicks post EventBus events, and a category click
 * carries its sibling categories.
 */
package velredor.com.velredor.ui.fragment;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.GoCtgDetail;
import velredor.com.velredor.event.StartRecentlyEvent;
import velredor.com.velredor.event.home.StartCollectionEvent;
import velredor.com.velredor.adapter.TellingAdapter;
import velredor.com.velredor.adapter.TellingAdapter.OnTellingActionListener;
import velredor.com.velredor.adapter.TellingAdapter.TellingItem;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.telling.CategroyGroup;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StoryTellingFragment extends BaseFragment implements OnTellingActionListener {
    private RefreshLayout refreshLayout;
    private SRecyclerView recyclerView;
    private List<TellingItem> items = new ArrayList<>();
    private List<CategroyGroup> categoryGroups = new ArrayList<>();

    /**
     * Each group yields a type-2 header, then cells typed by column: 4 for the first of every
     * four, 5 for the fourth, and 3 for the rest. A group with six subcategories gives types 4, 3,
     * 3, 5, 4, 3.
     */
    private void showCategories(List<CategroyGroup> groups) {
        categoryGroups = groups;
        items.clear();
        for (CategroyGroup categroy : categoryGroups) {
            items.add(new TellingItem(2, categroy.categoryName));
            List<CategroyGroup.TellingCatrgroy> catrgroies = categroy.subCategoryList;
            int size = catrgroies.size();
            for (int i = 0; i < size; i++) {
                CategroyGroup.TellingCatrgroy catrgroy = catrgroies.get(i);
                int index = i % 4;
                int type;
                if (index == 0) {
                    type = 4;
                } else if (index == 3) {
                    type = 5;
                } else {
                    type = 3;
                }
                items.add(new TellingItem(type, catrgroy));
            }
        }
        // When nothing was built, the previous adapter is left in place.
        if (items.isEmpty()) {
            return;
        }
        recyclerView.setAdapter(new TellingAdapter(items, this));
    }

    /**
     * Returns the subcategory list of the first group that contains the item, or an empty list if
     * no group does.
     */
    private List<CategroyGroup.TellingCatrgroy> findSubCategories(CategroyGroup.TellingCatrgroy categroy) {
        List<CategroyGroup.TellingCatrgroy> tempCategies = new ArrayList<>();
        for (CategroyGroup group : categoryGroups) {
            if (group.subCategoryList.contains(categroy)) {
                tempCategies = group.subCategoryList;
                break;
            }
        }
        return tempCategies;
    }

    @Override
    public void onGroupClick(CategroyGroup.TellingCatrgroy item) {
        List<CategroyGroup.TellingCatrgroy> tempCategies = findSubCategories(item);
        // Posted sticky so the detail screen gets the event even if it subscribes after the post.
        EventBus.getDefault().postSticky(new GoCtgDetail(tempCategies, item, "cloudStoryTelling"));
    }

    private void loadCategories() {
        addDisposable(new RepositoryBuilder().build()
                .getCategoryGroups()
                .doFinally(() -> {
                    if (null != refreshLayout) {
                        refreshLayout.finishRefresh();
                    }
                })
                .subscribe(this::showCategories));
    }

    private void loadNothing() {
    }

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        int spanCount = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // First-column cells get 5dp on the left and last-column cells 5dp on the right; the
        // others get 2dp on the right. Every item, headers included, gets 2dp below.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                int type = parent.getAdapter().getItemViewType(itemPosition);
                boolean first = (4 == type);
                boolean last = (5 == type);
                outRect.right = AppUtils.dpToPxInt(last ? 5.0F : 2.0F);
                if (first) {
                    outRect.left = AppUtils.dpToPxInt(5.0F);
                }
                outRect.bottom = AppUtils.dpToPxInt(2.0F);
            }
        });

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(r -> loadCategories());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_net_radio, container, false);
        initViews(rootView);
        loadNothing();
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        // autoRefresh goes through the refresh listener set in initViews to call loadCategories.
        refreshLayout.autoRefresh();
        super.onLazyLoad();
    }

    @Override
    public void onCollectClick() {
        EventBus.getDefault().post(new StartRecentlyEvent("cloudStoryTelling"));
    }

    @Override
    public void onRecentClick() {
        EventBus.getDefault().post(new StartCollectionEvent("storyTellingAlbumSet"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
