/*
 * Shows one storytelling category's anchors in a paged list filled from the server through
 * BADataCenter. The host hands in the category data holder and name with the setters before the
 * view is created. onCreateView then loads page 1, and onRefresh reloads page 1 into a new
 * adapter. albumListViewNeedMoreContent, called by that adapter, appends the next page to the
 * adapter's data holder. currentPageNum is shared by these three paths as the next page to
 * request, and a tapped anchor is passed to the host through Callback.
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
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BAStoryTellingAnchorView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BAStoryTellingAnchorListViewAdapter.Callback {
    //views related
    private View  contentView;
    private ImageButton backBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView categoryListView;

    //Call back
    public Callback mCallBack;//this is a delegate of this view

    //data related
    private int currentPageNum = 1;

    //data derived from former view
    private int categoryID = 0;
    /**
     * Set by the host before the view is created; the name is copied into the title only in
     * onCreateView, so a later setCategoryName call does not change the title already shown.
     */
    private String categoryName = "";
    /**
     * Passed unchanged to every fetchStoryTellingAnchorList call, so it has to be set before
     * onCreateView starts the first fetch.
     */
    private BAStoryTellingAnchorCategoryInfoDataHolder dataHoder;

    public BAStoryTellingAnchorView() {
    }

    public void setmCallBack(Callback callback) {
        mCallBack = callback;
    }

    public BAStoryTellingAnchorCategoryInfoDataHolder getDataHoder() {
        return dataHoder;
    }

    public void setDataHoder(BAStoryTellingAnchorCategoryInfoDataHolder dataHoder) {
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
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        this.contentView = inflater.inflate(R.layout.ba_story_telling_anchor_view, container, false);

        this.backBtn = (ImageButton) this.contentView.findViewById(R.id.story_telling_anchor_back_image_btn);
        this.titleTextView = (TextView) this.contentView.findViewById(R.id.story_telling_anchor_head_text_view);
        this.refreshLayout = (SwipeRefreshLayout) this.contentView.findViewById(R.id.story_telling_anchor_list_refresh_view);
        this.categoryListView = (ListView) this.contentView.findViewById(R.id.story_telling_anchor_list_view);

        this.titleTextView.setText(this.categoryName);
        this.refreshLayout.setOnRefreshListener(this);

        //register button action
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnDidAction();
            }
        });


        //fetch anchors from server
        BADataCenter.getInstance().fetchStoryTellingAnchorList(this.dataHoder, this.currentPageNum, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean success, Throwable error) {
                // The response can arrive after the fragment has left its activity; getActivity()
                // is then null and the result is dropped, so no context-dependent work runs on a
                // detached fragment.
                if (BAStoryTellingAnchorView.this.getActivity() != null) {
                    if (success) {
                        BAStoryTellingAnchorListDataHolder dataHolder = (BAStoryTellingAnchorListDataHolder) result;
                        BAStoryTellingAnchorListViewAdapter adapter = new BAStoryTellingAnchorListViewAdapter(BAStoryTellingAnchorView.this.getContext(), dataHolder);
                        // Each new adapter gets this fragment as callback, so paging
                        // requests reach albumListViewNeedMoreContent from it.
                        adapter.setmCallBack(BAStoryTellingAnchorView.this); //set delegate
                        BAStoryTellingAnchorView.this.categoryListView.setAdapter(adapter);
                        // After page 1 the counter becomes 2, so the adapter's first request for
                        // more content fetches page 2.
                        BAStoryTellingAnchorView.this.currentPageNum++;
                    } else {
                        // A failed first load leaves the list without an adapter and the counter
                        // at 1, so a pull to refresh asks for page 1 again.
                        ToastUtil.showToast(BAStoryTellingAnchorView.this.getContext(), "获取主播专辑列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        //set on Item click listener
        this.categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row's item is taken from whatever adapter is current and cast to
            // BAStoryTellingAnchorInfoDataHolder, so every item that adapter returns must be of
            // that type; it goes to the host unchanged.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //got the anchor info
                BAStoryTellingAnchorInfoDataHolder dataHolder = (BAStoryTellingAnchorInfoDataHolder) adapterView.getAdapter().getItem(i);
                //call delegate
                BAStoryTellingAnchorView.this.mCallBack.storyTellingAnchorContentViewDidSelectAnchor(dataHolder);
            }
        });

        //Layout did touched
        this.contentView.setOnClickListener(new View.OnClickListener() {
            // An empty listener makes the root view clickable, so taps on blank areas are consumed
            // here instead of reaching views layered beneath this fragment.
            @Override
            public void onClick(View view) {
                //do nothing
            }
        });
        return this.contentView;
    }

    private void backBtnDidAction() {
        // Pops the top entry of the fragment back stack, returning to the screen that added this
        // one.
        this.getFragmentManager().popBackStack();
    }

    /**
     * Called by the SwipeRefreshLayout when the user pulls the list down; its spinner keeps
     * showing until the response handler turns it off.
     */
    @Override
    public void onRefresh() {
        // Refresh starts again from page 1, as the first load does; after a successful refresh
        // the counter is advanced.
        this.currentPageNum = 1;

        //fetch anchors from server
        BADataCenter.getInstance().fetchStoryTellingAnchorList(this.dataHoder, this.currentPageNum, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean success, Throwable error) {
                // The spinner is turned off after both success and failure, but inside the
                // attachment check, so it is only touched while getActivity() is non-null.
                if (BAStoryTellingAnchorView.this.getActivity() != null) {
                    if (success) {
                        BAStoryTellingAnchorListDataHolder dataHolder = (BAStoryTellingAnchorListDataHolder) result;
                        BAStoryTellingAnchorListViewAdapter adapter = new BAStoryTellingAnchorListViewAdapter(BAStoryTellingAnchorView.this.getContext(), dataHolder);
                        // The adapter built here also gets the callback, so after a refresh the
                        // list still calls back for more content.
                        adapter.setmCallBack(BAStoryTellingAnchorView.this); //set delegate
                        // A refresh replaces the adapter instead of clearing the old data holder,
                        // so rows appended by paging are dropped and the list shows page 1 alone.
                        BAStoryTellingAnchorView.this.categoryListView.setAdapter(adapter);
                        BAStoryTellingAnchorView.this.currentPageNum++;
                    } else {
                        ToastUtil.showToast(BAStoryTellingAnchorView.this.getContext(), "获取主播专辑列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                    //stop
                    BAStoryTellingAnchorView.this.refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Called by the current adapter when it wants more rows. Only adapters created in the success
     * paths above get this fragment as callback, so a list adapter is already set when this runs
     * and the cast below holds.
     */
    @Override
    public void albumListViewNeedMoreContent() {
        //fetch album from server
        BADataCenter.getInstance().fetchStoryTellingAnchorList(this.dataHoder, this.currentPageNum, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean success, Throwable error) {
                if (BAStoryTellingAnchorView.this.getActivity() != null) {
                    if (success) {
                        BAStoryTellingAnchorListDataHolder dataHolder = (BAStoryTellingAnchorListDataHolder) result;
                        // An empty page means the server returned no more anchors; a toast reports
                        // it and currentPageNum stays as it is, so a later request asks for the
                        // same page again.
                        if (dataHolder.storyTellingListCount() < 1) {
                            ToastUtil.showToast(BAStoryTellingAnchorView.this.getContext(), "没有更多专辑了。", Toast.LENGTH_SHORT);
                        } else {
                            // Do combine 2 datas
                            BAStoryTellingAnchorListViewAdapter adapter = (BAStoryTellingAnchorListViewAdapter)BAStoryTellingAnchorView.this.categoryListView.getAdapter();
                            // The new page is merged into the data holder the adapter already
                            // uses, then notifyDataSetChanged redraws the list; with the counter
                            // at 2, page 2 is appended and the counter becomes 3.
                            adapter.getDataHolder().combineStoryTellingListDataHolder(dataHolder);
                            adapter.notifyDataSetChanged();
                            BAStoryTellingAnchorView.this.currentPageNum++;
                        }
                    } else {
                        // On failure the counter is not advanced, so the next request retries the
                        // same page.
                        ToastUtil.showToast(BAStoryTellingAnchorView.this.getContext(), "获取专辑列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Implemented by the host to learn which anchor was tapped; this is the fragment's only way of
     * reporting a selection.
     */
    public interface Callback {
        public void storyTellingAnchorContentViewDidSelectAnchor(BAStoryTellingAnchorInfoDataHolder infoDataHolder);
    }
}
