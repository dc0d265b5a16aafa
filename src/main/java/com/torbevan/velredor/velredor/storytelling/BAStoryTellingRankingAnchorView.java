/*
 * Shows one ranking's anchors in a fragment as a paged list with pull-to-refresh, and hands the
 * anchor a user taps to its Callback. The data holder set before the view is created supplies the
 * rankingListId and contentType for every BADataCenter anchor-list request. The first load and
 * each refresh install a new anchor adapter with this fragment as its callback. The adapter then
 * calls albumListViewNeedMoreContent to merge the following page into its own data. currentPageNum
 * is shared by these paths: it is reset by refresh and raised after each load that adds rows.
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
import com.torbevan.velredor.velredor.adapter.BAStoryTellingAnchorListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

/**
 * Implements the anchor adapter's Callback, which is how the list asks this fragment for its next
 * page.
 */
public class BAStoryTellingRankingAnchorView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BAStoryTellingAnchorListViewAdapter.Callback {
    /**
     * Implemented by the host that opens an anchor; it receives the anchor data holder of the
     * tapped row.
     */
    public interface Callback {
        public void storyTellingAnchorContentViewDidSelectAnchor(BAStoryTellingAnchorInfoDataHolder dataHoder);
    }

    /**
     * Must be set through setDataHoder before onCreateView, because the first fetch reads its
     * rankingListId and contentType at once.
     */
    private BAStoryTellingRankingInfoDataHolder dataHoder;
    /**
     * Names the page the next request will ask for. It is 1 before the first load, 2 after it
     * succeeds, 3 after one load-more succeeds, and so on. Failures and empty pages leave it
     * unchanged.
     */
    private int currentPageNum = 1;
    private int categoryID = 0;

    /**
     * Applied to the title only inside onCreateView, so a later change does not show.
     */
    private String   categoryName = "";
    private View contentView;
    private ImageButton backBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView  categoryListView;

    /**
     * The row click handler calls it without a check, so the host must set it before rows can be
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
        contentView = inflater.inflate(R.layout.ba_story_telling_rank_anchor_view, container, false);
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

        // Fetches page 1 asynchronously; rows appear only when the handler gets a successful
        // response.
        BADataCenter.getInstance().fetchtoryTellingRankingAnchorList(this.dataHoder.rankingListId, this.dataHoder.contentType , currentPageNum ,new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // A response that arrives after the fragment has been detached is ignored, because
                // getContext would then give null for the adapter and the toast.
                if (getActivity() != null) {
                    if (successfully) {
                        BAStoryTellingAnchorListViewAdapter listViewAdapter = new BAStoryTellingAnchorListViewAdapter(getContext(), (BAStoryTellingAnchorListDataHolder) response);
                        // With this fragment as its callback, the adapter can ask for the next
                        // page.
                        listViewAdapter.setmCallBack(BAStoryTellingRankingAnchorView.this);
                        categoryListView.setAdapter(listViewAdapter);
                        // Moves the counter from 1 to 2, so the first load-more asks for page 2.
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
                // Casts the item of the adapter currently set, so after a refresh each tap maps to
                // the refreshed rows.
                mCallBack.storyTellingAnchorContentViewDidSelectAnchor((BAStoryTellingAnchorInfoDataHolder) parent.getAdapter().getItem(position));
            }
        });
        // Gives the root a click listener that does nothing, which makes it clickable so taps on
        // blank space do not pass to views underneath.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return contentView;
    }


    /**
     * Closes this screen by popping the top fragment back stack entry.
     */
    private void backBtnDidAction() {
        this.getFragmentManager().popBackStack();
    }

    @Override
    public void onRefresh() {

        // Refresh restarts from page 1, like the first load, and success moves the counter on.
        currentPageNum = 1;
        BADataCenter.getInstance().fetchtoryTellingRankingAnchorList(this.dataHoder.rankingListId, this.dataHoder.contentType , currentPageNum ,new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (getActivity() != null) {
                    if (successfully) {
                        // Lets the new adapter ask for the next page through
                        // albumListViewNeedMoreContent.
                        BAStoryTellingAnchorListViewAdapter listViewAdapter = new BAStoryTellingAnchorListViewAdapter(getContext(), (BAStoryTellingAnchorListDataHolder)response);
                        listViewAdapter.setmCallBack(BAStoryTellingRankingAnchorView.this);
                        // The new adapter replaces the old one, so every page that load-more had
                        // appended is gone and paging starts again from page 2.
                        categoryListView.setAdapter(listViewAdapter);
                        currentPageNum += 1;
                    } else {
                        ToastUtil.showToast(getContext(),"获取主播列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                    // Ends the refresh spinner whether the fetch worked or not, as long as the
                    // fragment is still attached.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void albumListViewNeedMoreContent() {
        // Requests the page in currentPageNum with the same ranking parameters as the first load.
        BADataCenter.getInstance().fetchtoryTellingRankingAnchorList(this.dataHoder.rankingListId, this.dataHoder.contentType , currentPageNum ,new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (getActivity() != null) {
                    if (successfully) {
                        // A page with no anchors is treated as the end of the list. Only a toast
                        // is shown, and the counter stays, so the next request asks for the same
                        // page again.
                        if (((BAStoryTellingAnchorListDataHolder)response).storyTellingListCount() < 1) {
                            ToastUtil.showToast(getContext(), "没有更多主播了。", Toast.LENGTH_SHORT);
                        } else {
                            // The adapter set on the list is the one that raised this call, since
                            // only adapters created here receive this fragment as callback.
                            BAStoryTellingAnchorListViewAdapter listViewAdapter = (BAStoryTellingAnchorListViewAdapter) categoryListView.getAdapter();
                            // Appends the new anchors to the data holder the adapter already
                            // shows, keeping all earlier pages.
                            listViewAdapter.getDataHolder().combineStoryTellingListDataHolder((BAStoryTellingAnchorListDataHolder) response);
                            // Makes the list redraw with the combined rows.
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
