/*
 * Shows one ranking's albums in a fragment as a paged list with pull-to-refresh, and reports the
 * album a user taps to its Callback. The ranking comes from the data holder set before the view is
 * created. Its rankingListId and contentType go to BADataCenter with currentPageNum on the first
 * load, on refresh and on every request for more rows. The first load and each refresh put a new
 * adapter on the list and register this fragment as that adapter's callback. The adapter then asks
 * for more through albumListViewNeedMoreContent, which appends the next page to the same adapter's
 * data. All three paths share currentPageNum, which holds the page the next request will ask for.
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
import com.torbevan.velredor.velredor.adapter.BAStoryTellingRankingAlbumListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

/**
 * Implements the album adapter's Callback, so each adapter built here can pull further pages into
 * this fragment.
 */
public class BAStoryTellingRankingAlbumView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BAStoryTellingRankingAlbumListViewAdapter.Callback {
    /**
     * Implemented by the host that opens an album; it receives the album data holder of the tapped
     * row.
     */
    public interface Callback {
        public void storyTellingAlbumContentViewDidSelectAlbum(BAStoryTellingRankingAlbumInfoDataHolder dataHoder);
    }

    /**
     * Must be set through setDataHoder before onCreateView runs, because the first request reads
     * its rankingListId and contentType straight away.
     */
    private BAStoryTellingRankingInfoDataHolder dataHoder;
    /**
     * Starts at 1, and each successful load that adds rows raises it by one. After the first page
     * loads it is 2, so the next load-more asks for page 2. A failed or empty load leaves it
     * unchanged, so the same page is asked for again.
     */
    private int currentPageNum = 1;
    private int categoryID = 0;

    /**
     * Read once, when the view is created, so setCategoryName has to come before onCreateView to
     * set the title.
     */
    private String   categoryName = "";
    private View contentView;
    private ImageButton backBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView  categoryListView;

    /**
     * The item click handler calls it with no check, so it must be set before any row can be
     * tapped.
     */
    public Callback mCallBack;
    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BAStoryTellingRankingInfoDataHolder getDataHoder() {
        return dataHoder;
    }

    public void setDataHoder(BAStoryTellingRankingInfoDataHolder dataHoder) {
        this.dataHoder = dataHoder;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view
        // itself.
        contentView = inflater.inflate(R.layout.ba_story_telling_rank_album_view, container, false);
        backBtn = (ImageButton) contentView.findViewById(R.id.story_telling_anchor_back_image_btn);
        titleTextView = (TextView) contentView.findViewById(R.id.story_telling_anchor_head_text_view);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.story_telling_anchor_list_refresh_view);
        categoryListView = (ListView) contentView.findViewById(R.id.story_telling_anchor_list_view);

        titleTextView.setText(categoryName);
        refreshLayout.setOnRefreshListener(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });

        // Page 1 loads asynchronously, and the list stays empty until the response arrives.
        BADataCenter.getInstance().fetchtoryTellingRankingAlbumList(this.dataHoder.rankingListId, this.dataHoder.contentType , currentPageNum ,new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // When the response arrives after the fragment has been detached, all UI work is
                // skipped, since getContext would then give null.
                if (getActivity() != null) {
                    if (successfully) {
                        BAStoryTellingRankingAlbumListViewAdapter listViewAdapter = new BAStoryTellingRankingAlbumListViewAdapter(getContext(), (BAStoryTellingRankingAlbumDataHolder) response);
                        // Registering this fragment lets the adapter call
                        // albumListViewNeedMoreContent when it needs the next page.
                        listViewAdapter.setmCallBack(BAStoryTellingRankingAlbumView.this);
                        categoryListView.setAdapter(listViewAdapter);
                        // Page 1 is now on screen, so the counter moves to 2 for the first
                        // load-more.
                        currentPageNum += 1;
                    } else {
                        ToastUtil.showToast(getContext(), "获取主播专辑列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The item comes from whichever adapter is set at tap time, so after a refresh each
              // tap maps to the refreshed rows.
              mCallBack.storyTellingAlbumContentViewDidSelectAlbum((BAStoryTellingRankingAlbumInfoDataHolder) parent.getAdapter().getItem(position));
            }
        });
        // An empty listener makes the root clickable, so taps on blank areas stop here and do not
        // reach views beneath this fragment.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return contentView;
    }


    /**
     * Leaves this screen by popping the top entry of the fragment back stack.
     */
    private void backBtnDidAction() {
        this.getFragmentManager().popBackStack();
    }

    @Override
    public void onRefresh() {

        // Refresh restarts from page 1, like the first load, and a successful refresh advances
        // the counter.
        currentPageNum = 1;
        BADataCenter.getInstance().fetchtoryTellingRankingAlbumList(this.dataHoder.rankingListId, this.dataHoder.contentType , currentPageNum ,new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (getActivity() != null) {
                    if (successfully) {
                        // Like the one built in onCreateView, this adapter forwards requests for
                        // more content here.
                        BAStoryTellingRankingAlbumListViewAdapter listViewAdapter = new BAStoryTellingRankingAlbumListViewAdapter(getContext(), (BAStoryTellingRankingAlbumDataHolder)response);
                        listViewAdapter.setmCallBack(BAStoryTellingRankingAlbumView.this);
                        // Setting a new adapter drops every page that load-more appended, and that
                        // is why the counter went back to 1 first.
                        categoryListView.setAdapter(listViewAdapter);
                        currentPageNum += 1;
                    } else {
                        ToastUtil.showToast(getContext(),"获取列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                    // Stops the pull-to-refresh spinner after success and failure alike, but only
                    // while the fragment is attached.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void albumListViewNeedMoreContent() {
        // Asks for the page in currentPageNum. After the first load and one load-more both
        // succeed, for example, it asks for page 3.
        BADataCenter.getInstance().fetchtoryTellingRankingAlbumList(this.dataHoder.rankingListId, this.dataHoder.contentType , currentPageNum ,new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (getActivity() != null) {
                    if (successfully) {
                        // An empty page marks the end of the list. A toast is shown and the
                        // counter is kept, so a later request retries the same page.
                        if (((BAStoryTellingRankingAlbumDataHolder)response).storyTellingListCount() < 1) {
                            ToastUtil.showToast(getContext(), "没有更多主播了。", Toast.LENGTH_SHORT);
                        } else {
                            // This is the adapter that asked for more, because only adapters built
                            // in this class get this fragment as their callback.
                            BAStoryTellingRankingAlbumListViewAdapter listViewAdapter = (BAStoryTellingRankingAlbumListViewAdapter) categoryListView.getAdapter();
                            // New rows are merged into the adapter's existing data holder rather
                            // than given to a new adapter, so earlier pages stay in the list.
                            listViewAdapter.getDataHolder().combineStoryTellingListDataHolder((BAStoryTellingRankingAlbumDataHolder) response);
                            // Redraws the list with the merged rows.
                            listViewAdapter.notifyDataSetChanged();
                            currentPageNum += 1;
                        }
                    } else {
                        ToastUtil.showToast(getContext(), "获取专辑列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
}
