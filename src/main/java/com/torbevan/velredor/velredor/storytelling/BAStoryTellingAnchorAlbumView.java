/*
 * Shows one anchor's albums as a paged list with pull-to-refresh and load-on-demand. The host must
 * set the anchor ID and callback before the view is created, since onCreateView parses the ID and
 * requests a page right away. currentPageNum tracks the next page to fetch. The first load and a
 * successful refresh build a fresh adapter and leave the counter at 2. Each non-empty page fetched
 * through the adapter's callback is appended to the adapter's data holder and advances the
 * counter. Tapping a row passes that album to the host through Callback.
 */
package com.torbevan.velredor.velredor.storytelling;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAStoryTellingAnchorAlbumListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorAlbumListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BAStoryTellingAnchorAlbumView
        extends Fragment
        implements
            SwipeRefreshLayout.OnRefreshListener,
            BAStoryTellingAnchorAlbumListViewAdapter.Callback {

    /**
     * Implemented by the host to receive the album info holder of a tapped row.
     */
    public interface Callback {
        void storyTellingAlbumContentViewDidSelectAlbum(BAStoryTellingAnchorAlbumInfoDataHolder infoDataHolder);
    }

    private ImageButton backBtn;
    private View contentView;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView categoryListView;
    /**
     * Must be set before a row is tapped; the item click listener calls it without checking for
     * null.
     */
    public Callback mCallBack;

    // other properties
    private int currentPageNum = 1;
    /**
     * Stored as text but parsed with Integer.parseInt on every request, so it must hold a decimal
     * integer; null or text like "12a" throws NumberFormatException.
     */
    private String anchorID;
    private BAStoryTellingAnchorCategoryInfoDataHolder dataHolder;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public String getAnchorID() {
        return anchorID;
    }

    public void setAnchorID(String archoID) {
        anchorID = archoID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_story_telling_rank_anchor_album_view, container, false);
        backBtn = (ImageButton) contentView.findViewById(R.id.story_telling_album_back_image_btn);
        titleTextView = (TextView) contentView.findViewById(R.id.story_telling_album_head_text_view);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.story_telling_album_list_refresh_view);
        categoryListView = (ListView) contentView.findViewById(R.id.story_telling_album_list_view);
        refreshLayout.setOnRefreshListener(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });


        // The first time the view is created the counter is 1, so page 1 is requested; if the view
        // is created again, the counter keeps its earlier value.
        BADataCenter.getInstance().fetchStoryTellingAnchorAlbumList(Integer.parseInt(anchorID), currentPageNum, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean succeed, Throwable error) {
                // A response that arrives after the fragment has left its activity is ignored,
                // since getContext would then return null.
                if (getActivity() != null) {
                    if (succeed) {
                        BAStoryTellingAnchorAlbumListViewAdapter adapter =
                                new BAStoryTellingAnchorAlbumListViewAdapter(getContext(), (BAStoryTellingAnchorAlbumListDataHolder) result);
                        // The adapter gets the callback so it can trigger loading more pages.
                        adapter.setmCallBack(BAStoryTellingAnchorAlbumView.this);
                        categoryListView.setAdapter(adapter);
                        currentPageNum++;
                    } else {
                        ToastUtil.showToast(getContext(), "获取专辑列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter's getItem returning an anchor album info holder.
                mCallBack.storyTellingAlbumContentViewDidSelectAlbum(
                        (BAStoryTellingAnchorAlbumInfoDataHolder) parent.getAdapter().getItem(position));
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // just make sure the click event not spread.
            }
        });
        return contentView;
    }

    private void backBtnDidAction() {
        // Pops the top back-stack entry, which returns to the previous screen only if this
        // fragment was shown through a back-stack transaction.
        getFragmentManager().popBackStack();
    }

    // protocol implementation
    @Override
    public void onRefresh() {
        // Refresh reloads page 1 and, on success, resets the counter to the next page.
        BADataCenter.getInstance().fetchStoryTellingAnchorAlbumList(Integer.parseInt(anchorID), 1, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean succeed, Throwable error) {
                if (getActivity() != null) {
                    if (succeed) {
                        BAStoryTellingAnchorAlbumListViewAdapter adapter =
                                new BAStoryTellingAnchorAlbumListViewAdapter(getContext(), (BAStoryTellingAnchorAlbumListDataHolder) result);
                        // The new adapter gets the callback so paging continues after a refresh.
                        adapter.setmCallBack(BAStoryTellingAnchorAlbumView.this);
                        categoryListView.setAdapter(adapter);
                        // Set to 2 rather than incremented, so the count is right however many
                        // pages were loaded before. Example: with the counter at 5, a successful
                        // refresh shows page 1 and the next load-more asks for page 2. On failure
                        // the counter is left as it was.
                        currentPageNum = 2;
                    } else {
                        ToastUtil.showToast(getContext(), "获取专辑列表失败，请重试!", Toast.LENGTH_SHORT);
                    }
                    // Stops the spinner whether or not the refresh succeeded, as long as the
                    // fragment is attached.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    // BAStoryTellingAnchorAlbumListViewAdapter.Callback protocol implementation.
    @Override
    public void albumListViewNeedMoreContent() {
        BADataCenter.getInstance().fetchStoryTellingAnchorAlbumList(Integer.parseInt(anchorID), currentPageNum, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean succeed, Throwable error) {
                if (getActivity() != null) {
                    if (succeed) {
                        BAStoryTellingAnchorAlbumListDataHolder dataHolder = (BAStoryTellingAnchorAlbumListDataHolder) result;
                        // An empty page means no more albums: a toast says so and the counter does
                        // not move, so the next request asks for the same page.
                        if (dataHolder.storyTellingListCount() < 1) {
                            ToastUtil.showToast(getContext(), "没有更多专辑了。", Toast.LENGTH_SHORT);
                        } else {
                            // Expects the list's adapter to be the one set by the first load or a
                            // refresh; the page is merged into its holder and the list redrawn
                            // instead of building a new adapter.
                            BAStoryTellingAnchorAlbumListViewAdapter adapter = (BAStoryTellingAnchorAlbumListViewAdapter) categoryListView.getAdapter();
                            // update data holder
                            adapter.getDataHolder().combineStoryTellingListDataHolder(dataHolder);
                            adapter.notifyDataSetChanged();
                            // Advances only after a non-empty page is merged, e.g. from 3 to 4
                            // once page 3 is shown.
                            currentPageNum++;
                        }
                    } else {
                        ToastUtil.showToast(getContext(), "获取专辑列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
}
