/*
 * Shows the list of rankings in a fragment. When a row is tapped, its ranking data holder goes to
 * one of three Callback methods, chosen by the row's contentType. The first load and each
 * pull-to-refresh call BADataCenter's ranking-list fetch, which takes no page number. Each success
 * puts a fresh adapter on the list. The host must set mCallBack before the first tap, and the back
 * button pops this fragment off the back stack.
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
import com.torbevan.velredor.velredor.adapter.BAStoryTellingRankingListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BAStoryTellingRankingListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Implemented by the host; each tap calls at most one of these methods, matching the row's
     * contentType of anchor, track or album.
     */
    public interface Callback {
        public void storyTellingRankingContentViewDidSelectAnchor(BAStoryTellingRankingInfoDataHolder dataHolder);
        public void storyTellingRankingContentViewDidSelectTrack(BAStoryTellingRankingInfoDataHolder dataHolder);
        public void storyTellingRankingContentViewDidSelectAlbum(BAStoryTellingRankingInfoDataHolder dataHolder);
    }

    private BAStoryTellingAnchorCategoryInfoDataHolder dataHolder;
    /**
     * Raised by one after the first successful load; the ranking fetch itself is called without a
     * page number.
     */
    private int currentPageNum = 1;
    private String    anchorID;

    private View contentView;
    private ImageButton backBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView  categoryListView;

    /**
     * The item click handler calls it without a null check, so it must be set before rows can be
     * tapped.
     */
    public Callback mCallBack;
    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }



    public String getAnchorID() {
        return anchorID;
    }

    public void setAnchorID(String archoID) {
        this.anchorID = archoID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_story_telling_rank_list_view, container, false);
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

        // Fetches the whole ranking list asynchronously; the list stays empty until the handler
        // receives a response.
        BADataCenter.getInstance().fetchStoryTellingRankingList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // Work is skipped when the fragment is detached by the time the response comes,
                // since getContext would then give null.
                if (getActivity() != null) {
                    if (successfully) {
                        // No callback is registered on this adapter, so the list shows the rows of
                        // one response.
                        BAStoryTellingRankingListViewAdapter listViewAdapter = new BAStoryTellingRankingListViewAdapter(getContext(), (BAStoryTellingRankingListDataHolder) response);
                        categoryListView.setAdapter(listViewAdapter);
                        currentPageNum += 1;
                    } else {
                        ToastUtil.showToast(getContext(), "获取专辑列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              BAStoryTellingRankingInfoDataHolder storyTellingRankingInfoDataHolder = (BAStoryTellingRankingInfoDataHolder) parent.getAdapter().getItem(position);
                // contentType must not be null, because a switch on a null String throws
                // NullPointerException.
                switch (storyTellingRankingInfoDataHolder.contentType) {
                    case "anchor" :
                        mCallBack.storyTellingRankingContentViewDidSelectAnchor(storyTellingRankingInfoDataHolder);
                        break;
                    case "track" :
                        mCallBack.storyTellingRankingContentViewDidSelectTrack(storyTellingRankingInfoDataHolder);
                        break;
                    // Last case, so no break is needed. A contentType other than these three
                    // strings matches no case, and the tap does nothing.
                    case "album" :
                        mCallBack.storyTellingRankingContentViewDidSelectAlbum(storyTellingRankingInfoDataHolder);
                }
            }
        });
        // The empty listener makes the root clickable, so taps on blank parts of this screen are
        // consumed here rather than passing to views beneath it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return contentView;
    }


    /**
     * Returns to the previous screen by popping the top fragment back stack entry.
     */
    private void backBtnDidAction() {
        this.getFragmentManager().popBackStack();
    }

    @Override
    public void onRefresh() {

        // Refresh repeats the same unpaged fetch as the first load and leaves currentPageNum as it
        // is.
        BADataCenter.getInstance().fetchStoryTellingRankingList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (getActivity() != null) {
                    if (successfully) {
                        // A new adapter replaces the previous rows outright instead of merging
                        // them.
                        BAStoryTellingRankingListViewAdapter listViewAdapter = new BAStoryTellingRankingListViewAdapter(getContext(), (BAStoryTellingRankingListDataHolder) response);
                        categoryListView.setAdapter(listViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(),"获取专辑列表失败，请重试!", Toast.LENGTH_SHORT);
                    }
                    // Stops the refresh spinner after either outcome, provided the fragment is
                    // still attached.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
