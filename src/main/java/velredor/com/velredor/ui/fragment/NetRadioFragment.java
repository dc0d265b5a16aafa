/*
 * Loads radio categories and splits them into content categories, shown in a four-column grid, and
 * one to four type categories, which the adapter receives as header categories. createView calls
 * autoRefresh right after setup, so the first load runs through the refresh listener. Each load
 * refills both list fields in place and sets a new CategoryAdapter. Tab taps map a tab id to the
 * type category at the same index. Every category click posts a sticky StartRadioCtgEvent carrying
 * the clicked category and both lists.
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
import velredor.com.velredor.adapter.CategoryAdapter;
import velredor.com.velredor.event.StartRadioCtgEvent;
import velredor.com.velredor.event.StartRecentlyEvent;
import velredor.com.velredor.event.home.StartCollectionEvent;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.fm.Category;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NetRadioFragment extends BaseFragment implements CategoryAdapter.CategoryClickListener {
    private SRecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Both lists are handed to the adapter and to posted events, and loadCategories refills them
     * in place.
     */
    private List<Category> contentCtgs = new ArrayList<>();
    private List<Category> typeCtgs = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(R.layout.fragment_net_radio, container, false);
        setupViews(inflate);
        refreshLayout.autoRefresh();
        return inflate;
    }

    private void setupViews(View inflate) {

        initViews(inflate);
    }

    private void initViews(View v) {
        refreshLayout = v.findViewById(R.id.refresh_layout);
        recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // Column index. For example, position 5 is column 1 and gets 2dp on the right and
                // 5dp on the left, column 0 gets 5dp on the right, and columns 2 and 3 get 2dp on
                // the right.
                int i = childAdapterPosition % 4;
                if (i != 0) {
                    outRect.right = AppUtils.dpToPxInt(2);
                } else {
                    outRect.right = AppUtils.dpToPxInt(5);
                }
                if (i == 1) {
                    outRect.left = AppUtils.dpToPxInt(5);
                }
                // Every item gets the same 2dp gap below it.
                outRect.bottom = AppUtils.dpToPxInt(2);
            }
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(refreshLayout -> loadCategories());
    }

    private void loadCategories() {
        RepositoryBuilder repository = new RepositoryBuilder();
        addDisposable(repository.build().getCategories()
                .doFinally(() -> {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                })
                .subscribe(list -> {
                    // These locals shadow the fields, which change only after the whole response
                    // has been sorted.
                    List<Category> contentCtgs = new ArrayList<>();
                    List<Category> typeCtgs = new ArrayList<>();
                    Category news = null, provinces = null, internet = null;
                    for (Category c : list) {
                        // Type-2 categories are content categories, except the entry with this
                        // exact name, which is retyped to 1 and moved to the tabs.
                        if (c.type == 2) {
                            if (c.name != null && c.name.equals("新闻台")) {
                                c.type = 1;
                                news = c;
                            } else {
                                contentCtgs.add(c);
                            }
                        } else {
                            String name = c.name == null ? "" : c.name;
                            // A missing name counts as empty. Names other than the two below are
                            // dropped.
                            switch (name) {
                                case "省市台": {
                                    // If several categories share this name, the last one wins.
                                    provinces = c;
                                    break;
                                }
                                case "网络台": {
                                    internet = c;
                                    break;
                                }
                            }
                        }
                    }
                    // The local tab always comes first and keeps id -10086 unless a provinces
                    // category arrived, in which case it takes that category's id.
                    Category localCtg = new Category();
                    localCtg.id = -10086;
                    localCtg.type = 1;
                    localCtg.name = getString(R.string.local_netradio);
                    typeCtgs.add(localCtg);
                    // Missing categories are skipped, so later tabs shift left; for example, with
                    // no news category the second tab is provinces.
                    if (news != null) typeCtgs.add(news);
                    if (provinces != null) {
                        typeCtgs.add(provinces);
                        localCtg.id = provinces.id;
                    }
                    if (internet != null) typeCtgs.add(internet);
                    // Refilled rather than reassigned, so the adapter and any StartRadioCtgEvent
                    // posted earlier hold these same list objects.
                    this.typeCtgs.clear();
                    this.typeCtgs.addAll(typeCtgs);
                    this.contentCtgs.clear();
                    this.contentCtgs.addAll(contentCtgs);
                    CategoryAdapter categoryAdapter = new CategoryAdapter(this.contentCtgs, NetRadioFragment.this);
                    categoryAdapter.setHeaderCategories(this.typeCtgs);
                    // A new adapter is created and set on every refresh.
                    recyclerView.setAdapter(categoryAdapter);
                }));

    }

    @Override
    public void onRadioTabClick(int resoId) {
        // Each tab id is checked against the list size, so with only three type categories the
        // fourth tab does nothing.
        int size = typeCtgs.size();
        if (resoId == R.id.radio_tv_1 && size > 0) {
            onCategoryClick(typeCtgs.get(0));
        } else if (resoId == R.id.radio_tv_2 && size > 1) {
            onCategoryClick(typeCtgs.get(1));
        } else if (resoId == R.id.radio_tv_3 && size > 2) {
            onCategoryClick(typeCtgs.get(2));
        } else if (resoId == R.id.radio_tv_4 && size > 3) {
            onCategoryClick(typeCtgs.get(3));
        } else if (resoId == R.id.my_radios_tv) {
            EventBus.getDefault().post(new StartCollectionEvent("netRadioAlbumSet"));
        } else if (resoId == R.id.recently_listen_tv) {
            EventBus.getDefault().post(new StartRecentlyEvent("netRadio"));
        }
    }

    @Override
    public void onCategoryClick(Category category) {
        StartRadioCtgEvent evt = new StartRadioCtgEvent();
        evt.currentCtg = (category);
        evt.contentCtgs = (contentCtgs);
        evt.typeCtgs = (typeCtgs);
        // Sticky, so a subscriber that registers after the post still receives the event.
        EventBus.getDefault().postSticky(evt);
    }
}
