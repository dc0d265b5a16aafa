/*
 * Lists the user's saved album sets of one kind, chosen by sourceType. The caller must set
 * sourceType before the view is created: createView hands it to CollectionPresenter, and
 * initTitles picks the title and empty-state text from it. Loading is delegated to the presenter,
 * which drives the refresh layout, the empty state and the adapter contents through the
 * CollectionView methods. A tap either sends the item back to the caller in select mode or opens
 * it.
 */
package velredor.com.velredor.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.SelectPlayContentEvent;
import velredor.com.velredor.mvp.contract.view.CollectionView;
import velredor.com.velredor.mvp.presenter.CollectionPresenter;
import velredor.com.baselib.weiget.SRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import velredor.com.velredor.ui.adapter.CollectionAdapter;
import velredor.com.baselib.base.BaseFragment;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionFragment extends BaseFragment implements CollectionView, CollectionAdapter.CollectionListener {
    public String sourceType;
    /**
     * When true, tapping an item posts it as a SelectPlayContentEvent and finishes the activity
     * instead of opening it.
     */
    public boolean selectMode;

    private SRecyclerView recyclerView;
    private TextView noDataView;
    private TextView deleteAllView;
    private CollectionAdapter adapter;
    private CollectionPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_radio_recently, container, false);
        initViews(view);
        // The presenter is created before autoRefresh fires the refresh listener, which calls
        // presenter.load.
        presenter = new CollectionPresenter(this);
        presenter.sourceType = sourceType;

        refreshLayout.autoRefresh();
        return view;
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    private void initTitles(View view) {
        noDataView = view.findViewById(R.id.no_data_tv);
        titleView = view.findViewById(R.id.title_tv);
        // An empty or null sourceType leaves the screen at once. initViews still goes on after
        // this early return.
        if (TextUtils.isEmpty(sourceType)) {
            activity.onBackPressed();
            return;
        }
        // Any other value keeps the layout's default texts.
        switch (sourceType) {
            case "cloudNewsAlbumSet":
                noDataView.setText("你还没有喜欢的资讯哦");
                titleView.setText("我的资讯");
                break;
            case "storyTellingAlbumSet":
                noDataView.setText("你还没有喜欢的节目哦");
                titleView.setText("我的节目");
                break;
            case "netRadioAlbumSet":
                noDataView.setText("你还没有喜欢的电台哦");
                titleView.setText("我的电台");
                break;
            case "childrenAlbumSet":
                noDataView.setText("你还没有收藏哦");
                titleView.setText("我的收藏");
                break;
        }
    }

    private void initViews(View view) {
        initTitles(view);
        deleteAllView = view.findViewById(R.id.delete_all_tv);
        deleteAllView.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; the presenter fills it through replaceItems, addItems and insertItems.
        adapter = new CollectionAdapter(new ArrayList(0), this);
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshListener(this::loadFirstPage);
        refreshLayout.setOnLoadMoreListener(this::loadNextPage);

        view.findViewById(R.id.back_iv).setOnClickListener(v -> onBackClick(v));
    }

    private void loadFirstPage(RefreshLayout layout) {
        // Refresh passes 1 and load-more passes 2, and the presenter interprets these values.
        presenter.load(1);
    }

    private void loadNextPage(RefreshLayout layout) {
        presenter.load(2);
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    @Override
    public void finishLoading(boolean lazyLoadEnable, boolean refreshEnable) {
        // refreshEnable picks which animation to stop, and lazyLoadEnable is passed as its success
        // flag.
        if (refreshEnable) refreshLayout.finishRefresh(lazyLoadEnable);
        else refreshLayout.finishLoadMore(lazyLoadEnable);
    }

    @Override
    public void setNoMoreData(boolean enable) {
        refreshLayout.setNoMoreData(enable);
    }

    @Override
    public void showNoData() {
        // The visibility check makes repeated calls do nothing; otherwise the empty-state text and
        // the list swap places.
        if (noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideNoData() {
        // The reverse swap, again doing nothing when the list is already showing.
        if (noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void insertItems(int position, List<AlbumSetMeta> items) {
        adapter.insertItems(items, position);
    }

    @Override
    public void replaceItems(List<AlbumSetMeta> items) {
        adapter.replaceItems(items);
    }

    @Override
    public void addItems(List<AlbumSetMeta> items) {
        adapter.addItems(items);
    }

    @Override
    public void removeItems(List<AlbumSetMeta> items) {
        adapter.removeItems(items);
    }


    @Override
    public void onSelect(AlbumSetMeta item) {
        if (selectMode) {
            EventBus.getDefault().post(new SelectPlayContentEvent(item));
            activity.finish();
        } else {
            // Net radio sets are opened by the presenter. Every other kind is sent as an
            // AlbumSetInfo event, with its id parsed to long.
            if ("netRadioAlbumSet".equals(item.albumSetTypeName)) {
                presenter.open(item);
            } else {
                EventBus.getDefault().post(new AlbumSetDetailFragment.AlbumSetInfo(Long.parseLong(item._getId()), item._getName(), item._getMediaSrc(), item._getPic()));
            }
        }

    }

    @Override
    public void onRemove(AlbumSetMeta item) {
        presenter.open(item);
    }
}
