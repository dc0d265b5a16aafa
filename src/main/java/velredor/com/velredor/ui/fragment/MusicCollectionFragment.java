/*
 * Displays playlist categories in an expandable pull-to-refresh list and keeps that list in step
 * with playlist edits. createView builds the adapter and refresh header, wires the listeners, then
 * creates the presenter, whose results come back through the View2 methods that clear, add or
 * patch categories. The patch methods assume the created-playlists category sits at adapter
 * position 0, with its expanded sub-items right after it and the favorites category next.
 * hideNewTag is read while the view is built, so it must be set before createView runs.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.mvp.contract.MusicCollectContract;
import velredor.com.velredor.presenter.FavoritePresenter;
import velredor.com.velredor.ui.activity.OneLineInputActivity;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.adapter.CollectSetItem;
import velredor.com.velredor.adapter.MusicCategoryItem;
import velredor.com.baselib.base.BaseFragment;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;

public class MusicCollectionFragment extends BaseFragment implements MusicCollectContract.View2 {

    private TextView newTagView;
    private SmartRefreshLayout refreshLayout;
    private FlexibleAdapter<IFlexible> adapter;
    private FavoritePresenter presenter;
    /**
     * Public and read in createView, so it must be set before the view exists; it hides the
     * new-tag view and is passed into the presenter and every CollectSetItem built here.
     */
    public boolean hideNewTag;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_music_collect, parent, false);
        // Must run before bindListeners, which uses refreshLayout and newTagView that are assigned
        // in here.
        initRecyclerView(view);
        bindListeners(view);
        presenter = new FavoritePresenter(this);
        presenter.setConnected(hideNewTag);
        presenter.showNoDevice();
        return view;
    }

    private void initRecyclerView(View view) {
        SRecyclerView rv = view.findViewById(R.id.recyclerview);
        adapter = new FlexibleAdapter<>(new ArrayList<>(0));
        adapter.expandItemsAtStartUp();
        adapter.setAutoCollapseOnExpand(false);
        adapter.setAutoScrollOnExpand(true);
        // Integer.MAX_VALUE removes the cap on how many items animate, so even large updates
        // animate.
        adapter.setAnimateToLimit(Integer.MAX_VALUE);
        adapter.setNotifyMoveOfFilteredItems(true);
        adapter.setAnimationOnForwardScrolling(true);
        rv.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        ClassicsHeader classicsHeader = new ClassicsHeader(activity);
        classicsHeader.setLastUpdateText("");
        refreshLayout.setRefreshHeader(classicsHeader);
        // Only pull-down refresh is offered; there is no load-more footer.
        refreshLayout.setEnableLoadMore(false);
        newTagView = view.findViewById(R.id.tv_new_tag);
        if (hideNewTag) {
            newTagView.setVisibility(View.GONE);
        }
    }

    private void onRefresh(RefreshLayout layout) {
        // A pull refresh asks the presenter again with the same call createView makes at start.
        presenter.showNoDevice();
    }

    private void bindListeners(View view) {
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> MusicCollectionFragment.this.onRefresh(layout));
        view.findViewById(R.id.back_iv).setOnClickListener(v -> MusicCollectionFragment.this.onBackClick(v));
        newTagView.setOnClickListener(v -> MusicCollectionFragment.this.onNewTagClick(v));
    }

    private void onBackClick(View view) {
        activity.onBackPressed();
    }

    private void onNewTagClick(View view) {
        Intent intent = new Intent(activity, OneLineInputActivity.class);
        intent.putExtra("what", 4);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears down the fragment.
        presenter.release();
        super.onDestroy();
    }


    @Override
    public void addCategory(MusicCategoryItem category) {
        adapter.addItem(category);
        // Expanding at once puts the sub-items directly below the header, which the position
        // arithmetic in onFavoriteSetUpdated depends on.
        adapter.expand(category, true);
    }

    @Override
    public void clearCategories() {
        adapter.clear();

    }

    @Override
    public void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void removeCreatedPlaylist(PlayList playList) {
        // Position 0 is the created playlists category; the playlist's item is taken out of it
        // and the count in the title is updated.
        MusicCategoryItem categroyItem = (MusicCategoryItem) adapter.getItem(0);
        if (categroyItem != null) {
            // A fresh item is built only to find the listed one, so the lookup and removal succeed
            // only if CollectSetItem treats items for the same playlist as equal.
            CollectSetItem collectItem = new CollectSetItem(playList, hideNewTag);
            // The index is read before the model removal; -1 means no row is shown, so only the
            // category's sub-item list changes.
            int idx = adapter.getGlobalPositionOf(collectItem);
            categroyItem.removeSubItem(collectItem);
            if(idx > -1) {
                adapter.removeItem(idx);
            }
            categroyItem.setTitle("我创建的歌单（" + categroyItem.getSubItemsCount() + ")");
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onFavoriteSetUpdated(NotifyUpdateAlbumSetFavoriteSet event) {
        // Only folder 0 is handled; events for any other folder are ignored.
        if (event.folderId != 0) {
            return;
        }
        MusicCategoryItem categroyItem = (MusicCategoryItem) adapter.getItem(0);
        if (categroyItem == null) {
            return;
        }
        // the favorite category follows the created category and its expanded items
        int position = categroyItem.getSubItemsCount() + 1;
        // Returns when no row exists past the created items, meaning the favorites category is
        // absent.
        if (position >= adapter.getItemCount()) {
            return;
        }
        categroyItem = (MusicCategoryItem) adapter.getItem(position);
        if (categroyItem == null) {
            return;
        }

        for (AlbumSetMeta albumSetMeta : event.albumSetMetas) {
            CollectSetItem newItem = new CollectSetItem(albumSetMeta, hideNewTag);
            // Any op other than "add", including null, takes the removal path.
            if ("add".equals(event.op)) {
                categroyItem.addSubItem(newItem);
                // addItem without a position appends the row at the very end of the adapter's
                // list.
                adapter.addItem(newItem);
            } else {
                int idx = adapter.getGlobalPositionOf(newItem);
                categroyItem.removeSubItem(newItem);
                if(idx > -1) {
                    adapter.removeItem(idx);
                }
            }
        }

        categroyItem.setTitle("我收藏的歌单（" + categroyItem.getSubItemsCount() + ")");
        // The header row is rebound so its new count is drawn.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void addCollectItem(CollectSetItem item) {
        MusicCategoryItem categroyItem = (MusicCategoryItem) adapter.getItem(0);
        if (categroyItem != null) {
            categroyItem.addSubItem(item);
            // The row goes in as child 0 of the header at position 0, directly under that header.
            adapter.addSubItem(0, 0, item);
            categroyItem.setTitle("我创建的歌单（" + categroyItem.getSubItemsCount() + ")");
            adapter.notifyItemChanged(0);

        }
    }
}
