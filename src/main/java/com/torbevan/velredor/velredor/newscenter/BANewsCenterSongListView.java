/*
 * Shows a paged list of news items for one category and plays a tapped item on the data center's
 * current channel. The category must be set through setCategoryInfoDataHolder before onCreateView
 * runs, because the title and every fetch read its name and ID. Page 1 is fetched when the view is
 * created. A pull-to-refresh fetches page 1 again and swaps in a new adapter. When the adapter
 * asks for more, the next page is merged into the adapter's existing data. The adapter's
 * collection button opens a dialog that lists the current channel's favorite folders and adds the
 * category to the folder the user picks.
 */
package com.torbevan.velredor.velredor.newscenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACollectionAlbumAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BANewsCenterSongListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterNewsInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterNewsListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONArray;

public class BANewsCenterSongListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener,BANewsCenterSongListViewAdapter.Callback {

    private View contentView;
    private ImageButton backBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView songListView;

    /**
     * The category whose news is listed. It must be set before the view is created, since
     * onCreateView reads its name and ID straight away.
     */
    private BANewsCenterCategoryInfoDataHolder categoryInfoDataHolder;
    /**
     * The number of the last page requested. It starts at 1 and onRefresh resets it to 1.
     * songListViewNeedMoreContent increments it before each request and decrements it again if
     * that request fails. For example, with pages 1 and 2 loaded and a failed fetch of page 3, it
     * ends at 2.
     */
    private int currentPageNo = 1;

    public void setCategoryInfoDataHolder(BANewsCenterCategoryInfoDataHolder categoryInfoDataHolder) {
        this.categoryInfoDataHolder = categoryInfoDataHolder;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.ba_news_center_song_list_view,container,false);
        backBtn = (ImageButton) contentView.findViewById(R.id.news_center_song_list_back_image_btn);
        titleTextView =(TextView) contentView.findViewById(R.id.news_center_song_list_head_text_view);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.news_center_song_list_list_refresh_view);
        songListView = (ListView) contentView.findViewById(R.id.news_center_song_list_list_view);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                backBtnDidAction();
            }
        });

        // Relies on categoryInfoDataHolder having been set by the caller before the fragment's
        // view is created.
        titleTextView.setText(categoryInfoDataHolder.categoryName);
        refreshLayout.setOnRefreshListener(this);
        //deal with the initial listview.
        //begin to fetch the current request.

        BADataCenter.getInstance().fetchNewsCenterNewsList(categoryInfoDataHolder.categoryID, currentPageNo, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                // The getActivity check drops the response when the fragment is no longer attached
                // to an activity, so getContext and the views are not touched then.
                if(getActivity() != null){
                    if(success){
                        //should throw the stuff to the list view.
                        BANewsCenterSongListViewAdapter adapter = new BANewsCenterSongListViewAdapter(getContext(),(BANewsCenterNewsListDataHolder) object,categoryInfoDataHolder);
                        // The adapter reports its more-content and collection-button events back
                        // to this fragment through this callback.
                        adapter.setmCallBack(BANewsCenterSongListView.this);
                        songListView.setAdapter(adapter);
                    }else{
                        ToastUtil.showToast(getContext(),"获取新闻列表失败",Toast.LENGTH_SHORT);
                    }
                }
            }
        });


        // A tapped item is cast to BANewsCenterNewsInfoDataHolder, and its newsInfo is sent to
        // play on currentChannelID. Success changes nothing here, and only a failure is reported
        // to the user.
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //this will play the stuff by same channel information.
                BANewsCenterNewsInfoDataHolder newsInfoDataHolder = (BANewsCenterNewsInfoDataHolder) adapterView.getAdapter().getItem(i);
                //play the news on the current channel.
                BADataCenter.getInstance().playCloudNewsWithNewsList(BADataCenter.getInstance().currentChannelID, newsInfoDataHolder.newsInfo, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                        if(getActivity() != null){
                            // A failed play request only shows a toast, and the list stays as it
                            // is.
                            if(!success){
                                ToastUtil.showToast(getContext(),"播放失败，请重试。",Toast.LENGTH_SHORT);
                            }
                        }

                    }
                });
            }
        });


        //handle the contentview click event.
        contentView.setOnClickListener(new View.OnClickListener() {
            // The empty handler consumes taps on the root view so they are not handled by views
            // lying beneath this fragment.
            @Override
            public void onClick(View view) {
                //because the touch event will be prevented
            }
        });

        return contentView;
    }


    private void backBtnDidAction(){

        // Going back removes the top entry of the fragment back stack.
        this.getFragmentManager().popBackStack();
    }


    @Override
    public void onRefresh() {
        //reconstruct the view and refresh the range.
        currentPageNo = 1;
        // A refresh always starts over from page 1 and does not keep the pages loaded so far.
        BADataCenter.getInstance().fetchNewsCenterNewsList(categoryInfoDataHolder.categoryID, currentPageNo, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                if(getActivity() != null){
                    if(success){
                        //check if there is no more content.
                        BANewsCenterNewsListDataHolder dataHolder = (BANewsCenterNewsListDataHolder) object;
                        // An empty page keeps the current adapter and list. The spinner has to be
                        // stopped here because the return skips the setRefreshing(false) further
                        // down.
                        if(dataHolder.newsListCount() < 1)
                        {
                            //stop as this time.
                            ToastUtil.showToast(getContext(),"没有更多新闻了",Toast.LENGTH_SHORT);
                            refreshLayout.setRefreshing(false);
                            return;
                        }
                        // A non-empty page 1 replaces the whole adapter, which drops any pages
                        // that were appended earlier.
                        BANewsCenterSongListViewAdapter adapter = new BANewsCenterSongListViewAdapter(getContext(),(BANewsCenterNewsListDataHolder) object,categoryInfoDataHolder);
                        adapter.setmCallBack(BANewsCenterSongListView.this);
                        songListView.setAdapter(adapter);
                    }else{
                        ToastUtil.showToast(getContext(),"获取新闻列表失败",Toast.LENGTH_SHORT);
                    }

                   // Reached after a failure and after a non-empty success, so the refresh spinner
                   // is hidden in both cases.
                   refreshLayout.setRefreshing(false);
                }
            }
        });
    }


    @Override
    public void songListViewNeedMoreContent() {
        //fetch the next page and append it to the current list.
        BADataCenter.getInstance().fetchNewsCenterNewsList(categoryInfoDataHolder.categoryID, ++currentPageNo, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                if(getActivity() != null){
                    if(success){
                        // The new page is merged into the data holder the current adapter already
                        // uses, and notifyDataSetChanged then redraws the list. This depends on an
                        // earlier page-1 load having set a BANewsCenterSongListViewAdapter.
                        BANewsCenterSongListViewAdapter adapter  = (BANewsCenterSongListViewAdapter) songListView.getAdapter();
                        adapter.getNewsListDataHolder().combineNewsListWithNewsInfoDataHolder((BANewsCenterNewsListDataHolder) object);
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.showToast(getContext(),"获取新闻列表失败",Toast.LENGTH_SHORT);
                        // Rolls back the pre-increment so the next request asks for the same page
                        // again. For example, a failed page 3 sets the counter back to 2, and the
                        // next call asks for page 3 once more.
                        currentPageNo -=1;
                    }
                }
            }
        });
    }



    @Override
    public void songListViewAdapterCollectionBtnDidAction(BANewsCenterSongListViewAdapter adapter, final BANewsCenterCategoryInfoDataHolder dataHolder) {
        //need to call collection add view.
        BADataCenter.getInstance().fetchAlbumSetFavoriteList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                // Like the other handlers this checks getActivity(), so it does nothing once
                // the fragment is detached.
                if(success && getActivity() != null){
                    // The dialog is built only when the folder list loads. A failed load shows
                    // nothing to the user.
                    LayoutInflater inflater =  LayoutInflater.from(getContext());
                    // Inflated with no parent because the dialog builder attaches it as the
                    // dialog's own content view.
                    View addView = inflater.inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);
                    ListView colllectionList = (ListView) addView.findViewById(R.id.collection_add_list_view);
                    colllectionList.setDividerHeight(1);

                    //should create the view.
                    BACollectionAlbumAddAlertDialogListViewAdapter adapter = new BACollectionAlbumAddAlertDialogListViewAdapter(getContext(),(BACollectionAlbumSetFolderListDataHolder) object);
                    colllectionList.setAdapter(adapter);

                    // The dialog is shown at once and held in a final local so the item-click
                    // handler below can dismiss it.
                    final AlertDialog.Builder alertDialogBuilder =new AlertDialog.Builder(getContext(),R.style.Translucent_NoTitle);
                    final AlertDialog alertDialog = alertDialogBuilder.setIcon(R.drawable.main_page_mini_player_default_icon)
                            .setView(addView).setNegativeButton("取消", null).show();



                    colllectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            //handle the select event.
                            BACollectionAlbumSetFolderInfoDataHolder infoDataHolder = (BACollectionAlbumSetFolderInfoDataHolder) adapterView.getAdapter().getItem(i);
                            //add the category to the selected folder.
                            JSONArray categroyListMessage = new JSONArray();
                            // A one-element JSON array holding the category's categoryInfo is sent
                            // under "newsCategorySetList" to the chosen folder on the current
                            // channel.
                            categroyListMessage.put(dataHolder.categoryInfo);
                            BADataCenter.getInstance().addSetToAlbumSetFavorite(infoDataHolder.folderID, "newsCategorySetList", categroyListMessage, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                                    // The result is reported by a toast that uses getActivity
                                    // rather than getContext.
                                    if(success){
                                        ToastUtil.showToast(getActivity(),"已添加至收藏列表",Toast.LENGTH_SHORT);
                                    }else{
                                        ToastUtil.showToast(getActivity(),"添加失败",Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                            // The dialog closes as soon as the request is sent, without waiting
                            // for its response.
                            alertDialog.dismiss();
                        }
                    });

                }
            }
        });
    }
}
