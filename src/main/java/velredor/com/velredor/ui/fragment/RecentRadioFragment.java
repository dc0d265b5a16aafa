/*
 * Shows the user's saved album sets of one type in a paged list, with pull-to-refresh and
 * load-more, and opens, plays or selects an entry when it is tapped. The caller sets albumSetType
 * and selectMode before the view is built. albumSetType picks the title and empty-state text and
 * becomes the presenter's list name. The AlbumSetListPresenter loads pages and reports back
 * through the AlbumSetView callbacks, which update the adapter, the page count, the footer state
 * and the empty view.
 */
package velredor.com.velredor.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.AlbumSetAdapter;
import velredor.com.velredor.presenter.AlbumSetListPresenter;
import velredor.com.velredor.view.AlbumSetView;
import velredor.com.velredor.event.SelectPlayContentEvent;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecentRadioFragment extends BaseFragment implements AlbumSetView, AlbumSetAdapter.AlbumSetClickListener {

    private SmartRefreshLayout refreshLayout;
    private AlbumSetAdapter adapter;

    public String albumSetType;
    /**
     * When true, tapping an entry posts it as the chosen content and closes the activity instead
     * of opening it.
     */
    public boolean selectMode;
    private SRecyclerView recyclerView;
    private TextView noDataText;
    private TextView titleText;

    private TextView deleteAllText;
    private AlbumSetListPresenter presenter;
    /**
     * Number of pages shown so far. showAlbumSets resets it to 1, appendAlbumSets raises it, and
     * load-more reads it.
     */
    private int pageIndex = 1;

    private void initTitle(View rootView) {
        noDataText = (TextView) rootView.findViewById(R.id.no_data_tv);
        titleText = (TextView) rootView.findViewById(R.id.title_tv);
        // Without a type there is nothing to list, so the screen goes back and the text setup is
        // skipped. A type not matched below keeps the layout's own texts.
        if (TextUtils.isEmpty(albumSetType)) {
            activity.onBackPressed();
            return;
        }
        switch (albumSetType) {
            case "cloudNewsAlbumSet":
                noDataText.setText("你还没有喜欢的资讯哦");
                titleText.setText("我的资讯");
                break;
            case "netRadioAlbumSet":
                noDataText.setText("你还没有喜欢的电台哦");
                titleText.setText("我的电台");
                break;
            case "storyTellingAlbumSet":
                noDataText.setText("你还没有喜欢的节目哦");
                titleText.setText("我的节目");
                break;
            case "childrenAlbumSet":
                noDataText.setText("你还没有收藏哦");
                titleText.setText("我的收藏");
                break;
        }
    }

    private void initViews(View rootView) {

        initTitle(rootView);
        deleteAllText = (TextView) rootView.findViewById(R.id.delete_all_tv) ;
        deleteAllText.setVisibility(View.GONE);
        recyclerView = (SRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setDivider();
        // The adapter starts with an empty list, and rows arrive through the presenter callbacks.
        adapter = new AlbumSetAdapter(new ArrayList<AlbumSetMeta>(0), this);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        com.scwang.smart.refresh.header.ClassicsHeader classicsHeader = new com.scwang.smart.refresh.header.ClassicsHeader(activity);
        classicsHeader.setLastUpdateText("");
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // Pull-to-refresh asks for page 1, and loading more asks for the page after the last one
        // shown.
        refreshLayout.setOnRefreshListener(refreshLayout -> presenter.loadPage(1));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> presenter.loadPage(pageIndex + 1));

        rootView.findViewById(R.id.back_iv).setOnClickListener(v -> activity.onBackPressed());

    }

    @Override
    public void showEmpty() {
        // Swaps the list for the empty-state text only if that text is not already visible.
        // hideLoading reverses the swap.
        if (noDataText.getVisibility() != View.VISIBLE) {
            noDataText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_radio_recently, container, false);
        initViews(rootView);
        // The presenter is created after initViews, so it is null if a refresh callback fires
        // earlier. refreshLayout.autoRefresh() below runs only once the list name is set.
        presenter = new AlbumSetListPresenter(this);
        presenter.listName = albumSetType;

        refreshLayout.autoRefresh();
        return rootView;
    }

    @Override
    public void showAlbumSetPage(int i, List<AlbumSetMeta> data) {
        adapter.insertAlbums(data, i);
    }

    @Override
    public void showSearchResults(List<AlbumSetMeta> results) {
        adapter.removeAlbums(results);
    }

    @Override
    public void onPlayAlbum(AlbumSetMeta item) {
        presenter.playAlbumSet(item);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        refreshLayout.setNoMoreData(noMoreData);
    }

    @Override
    public void appendAlbumSets(List<AlbumSetMeta> albumSets) {
        // For example, after page 1 is shown pageIndex is 1, load-more asks for page 2, and this
        // call raises pageIndex to 2.
        pageIndex++;
        adapter.appendAlbums(albumSets);
    }

    @Override
    public void showAlbumSets(List<AlbumSetMeta> albumSets) {
        // A fresh first page replaces every row, so the count starts again at 1.
        pageIndex = 1;
        adapter.replaceAlbums(albumSets);
    }

    @Override
    public void onDestroy() {
        // Releases the presenter before the fragment itself is torn down.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AlbumSetMeta item) {
        if (selectMode) {
            EventBus.getDefault().post(new SelectPlayContentEvent(item));
            activity.finish();
        } else {
            // Net radio sets play at once. Other types post their id (parsed to long), name, media
            // source and picture as an AlbumSetInfo event.
            if ("netRadioAlbumSet".equals(item.albumSetTypeName)) {
                presenter.playAlbumSet(item);
            } else {
                EventBus.getDefault().post(new AlbumSetDetailFragment.AlbumSetInfo(Long.parseLong(item._getId()),
                        item._getName(),
                        item._getMediaSrc(),
                        item._getPic()));
            }

        }
    }

    @Override
    public void hideLoading() {
        if (noDataText.getVisibility() == View.VISIBLE) {
            noDataText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoadState(boolean success, boolean isLoadMore) {
        // The isLoadMore flag chooses whether the footer or the header is finished, and success is
        // passed on to it.
        if (isLoadMore) {
            refreshLayout.finishLoadMore(success);
        } else {
            refreshLayout.finishRefresh(success);
        }
    }

    @Override
    public void showEmptyView() {
        showEmpty();
    }

    @Override
    public void showNetworkError() {
        ViewErrorHandler.onRefreshed(this);
    }

    @Override
    public void showGenericError() {
        ViewErrorHandler.onReset(this);
    }
}
