/*
 * Shows the saved play lists as expandable category groups in a FlexibleAdapter and acts as the
 * PlayListView for a FavoritePresenter. The presenter is held through its ConnectionView type.
 * createView builds the list and refresh layout and binds the listeners. It then creates the
 * presenter, passes hideNewTag to setConnected and calls showNoDevice; a pull-to-refresh calls
 * showNoDevice again. The update methods expect the first category header at adapter position 0,
 * with its expanded children after it. They look for a second header directly after those
 * children. The load-state callbacks are forwarded to ViewErrorHandler.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.presenter.FavoritePresenter;
import velredor.com.velredor.ui.activity.OneLineInputActivity;
import velredor.com.velredor.view.ConnectionView;
import velredor.com.velredor.view.PlayListView;
import velredor.com.velredor.adapter.CollectSetItem;
import velredor.com.velredor.adapter.MusicCategoryItem;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;

public class MusicCollectFragment extends BaseFragment implements PlayListView {
    private TextView newTagText;
    private SmartRefreshLayout refreshLayout;

    /**
     * Must be set before createView. It hides the create entry, is passed to the presenter and is
     * given to every CollectSetItem built here.
     */
    public boolean hideNewTag;
    private FlexibleAdapter<IFlexible> adapter;
    private ConnectionView presenter;

    private void bindListeners(View view) {
        // Pull-to-refresh reloads through the same presenter call that createView uses for the
        // first load.
        refreshLayout.setOnRefreshListener(refreshLayout -> presenter.showNoDevice());
        view.findViewById(R.id.back_iv).setOnClickListener(item -> activity.onBackPressed());
        newTagText.setOnClickListener(item -> {
            Intent intent = new Intent(activity, OneLineInputActivity.class);
            intent.putExtra("what", 4);
            startActivity(intent);
        });
    }

    private void initRecyclerView(View view) {
        SRecyclerView recyclerView = (SRecyclerView) view.findViewById(R.id.recyclerview);

        adapter = new FlexibleAdapter<>(new ArrayList<>(0));
        // Categories added later are expanded explicitly in addCategory.
        adapter.expandItemsAtStartUp();
        adapter.setAutoCollapseOnExpand(false);
        adapter.setAutoScrollOnExpand(true);
        adapter.setAnimateToLimit(Integer.MAX_VALUE);
        adapter.setNotifyMoveOfFilteredItems(true);
        adapter.setAnimationOnForwardScrolling(true);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setEnableLoadMore(false);


        // 新建歌单
        newTagText = (TextView) view.findViewById(R.id.tv_new_tag);
        // When hidden, the text cannot be clicked, so the listener bound in bindListeners never
        // opens the input screen.
        if (hideNewTag) {
            newTagText.setVisibility(View.GONE);
        }
    }

    @Override
    protected android.view.View createView(LayoutInflater inflater, android.view.ViewGroup viewGroup) {
        android.view.View view = inflater.inflate(R.layout.fragment_music_collect, viewGroup, false);
        initRecyclerView(view);
        bindListeners(view);
        presenter = new FavoritePresenter(this);
        presenter.setConnected(hideNewTag);
        presenter.showNoDevice();
        return view;
    }

    @Override
    public void addCategory(MusicCategoryItem MusicCategoryItem) {
        adapter.addItem(MusicCategoryItem);
        adapter.expand(MusicCategoryItem, true);
    }

    @Override
    public void showError(Throwable o) {
        ViewErrorHandler.handleError(this, o);
    }

    @Override
    public void showToast(String s, String msg) {
        ViewErrorHandler.showErrorToast(this, s, msg);
    }

    @Override
    public void removeCreatedPlaylist(PlayList model) {
        // Position 0 holds the created-play-list header.
        MusicCategoryItem gMusicCategoryItem = (MusicCategoryItem) adapter.getItem(0);
        if (gMusicCategoryItem != null) {
            // A new item is built only for lookup. Finding the shown row depends on CollectSetItem
            // equality matching the item in the adapter.
            CollectSetItem item = new CollectSetItem(model, hideNewTag);
            int index = adapter.getGlobalPositionOf(item);
            gMusicCategoryItem.removeSubItem(item);
            // A play list not found in the adapter is still removed from the header's children,
            // and the title count is refreshed.
            if (index > -1) {
                adapter.removeItem(index);
            }
            gMusicCategoryItem.setTitle("我创建的歌单（" + gMusicCategoryItem.getSubItemsCount() + ")");
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onFavoriteSetUpdated(NotifyUpdateAlbumSetFavoriteSet notifyUpdateAlbumSetFavoriteSet) {
        // Only updates with folderId 0 are handled; all others are ignored.
        if (notifyUpdateAlbumSetFavoriteSet.folderId != 0) {
            return;
        }
        MusicCategoryItem myCollectItem = (MusicCategoryItem) adapter.getItem(0);
        if (myCollectItem == null) {
            return;
        }
        // The header at 0 and its N expanded children fill positions 0 to N, so the second header
        // is at N + 1. For example, 3 created play lists put it at position 4.
        int collectHeadIndex = myCollectItem.getSubItemsCount();
        // Stops when no row exists after the first group.
        if (collectHeadIndex + 1 >= adapter.getItemCount()) {
            return;
        }

        MusicCategoryItem gMusicCategoryItem =
            (MusicCategoryItem) adapter.getItem(collectHeadIndex + 1);
        if (gMusicCategoryItem == null) {
            return;
        }
        for (AlbumSetMeta albumSetMeta : notifyUpdateAlbumSetFavoriteSet.albumSetMetas) {
            CollectSetItem item = new CollectSetItem(albumSetMeta, hideNewTag);
            // Only the op "add" adds items; any other op removes them.
            if ("add".equals(notifyUpdateAlbumSetFavoriteSet.op)) {
                // 增加
                gMusicCategoryItem.addSubItem(item);
                adapter.addItem(item);
            } else {
                // 移除
                int oldPosition = adapter.getGlobalPositionOf(item);
                gMusicCategoryItem.removeSubItem(item);
                if (oldPosition > -1) {
                    adapter.removeItem(oldPosition);
                }
            }
        }

        // Rebuilds the count in the title after all the changes and redraws only that header row.
        gMusicCategoryItem.setTitle("我收藏的歌单（" + gMusicCategoryItem.getSubItemsCount() + ")");
        adapter.notifyItemChanged(collectHeadIndex + 1);
    }

    @Override
    public void showNetworkError() {
        ViewErrorHandler.onRefreshed(this);
    }

    @Override
    public void clearCategories() {
        adapter.clear();
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void addCollectItem(CollectSetItem item) {
        // Skips an item the adapter already contains, so the same play list is never shown twice.
        if (adapter.contains(item)) {
            return;
        }
        MusicCategoryItem gMusicCategoryItem = (MusicCategoryItem) adapter.getItem(0);
        if (gMusicCategoryItem != null) {
            gMusicCategoryItem.addSubItem(item);
            int position = 0;
            // Inserts the item as the first child of the header at position 0, and updates the
            // title count to match.
            adapter.addSubItem(position, 0, item);
            gMusicCategoryItem.setTitle("我创建的歌单（" + gMusicCategoryItem.getSubItemsCount() + ")");
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onDestroy() {
        // The presenter is always created in createView, so no null check is made here.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void showEmptyView() {
        ViewErrorHandler.onLoadStarted(this);
    }

    @Override
    public void showLoading() {
        ViewErrorHandler.onRetry(this);
    }

    @Override
    public void showGenericError() {
        ViewErrorHandler.onLoadFinished(this);
    }
}
