/*
 * Lists the episodes of one storytelling album in a fragment, one page at a time. A caller
 * supplies the album id and name before the view is created. onCreateView then requests page 1
 * through fetchStoryTellingPlayList and installs a song-list adapter, which calls back here when
 * it needs more rows or when its collection button is pressed. Pull-to-refresh reloads from page 1
 * and load-more appends the next page to the adapter's data holder; both share the
 * currentStoryPage counter. Tapping an episode asks the data center to play it on the current
 * channel.
 */
package com.torbevan.velredor.velredor.storytelling;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.torbevan.velredor.velredor.adapter.BAStoryTellingSongListAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSongListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONArray;

/**
 * Registered as its own refresh listener and as the adapter's callback, so paging and collecting
 * requests from the list come back into this fragment.
 */
public class BAStoryTellingSongListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BAStoryTellingSongListAdapter.Callback{
    private View contentView=null;
    private ImageButton backBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView categoryListView;

    /**
     * The album holder is kept so every adapter built here, including those from a refresh,
     * receives the same album info.
     */
    private BAStoryTellingAlbumInfoDataHolder storyTellingInfoDataHolder;
    /**
     * Page number of the most recent request, starting at 1. It is shared by the initial load,
     * refresh and load-more.
     */
    private int currentStoryPage  = 1;
    private String storyID = "";
    private String storyName = "";


    /**
     * Takes the album id and display name from the holder. It must be called before onCreateView,
     * which reads storyID and storyName once.
     */
    public void setStoryTellingInfoDataHolder(BAStoryTellingAlbumInfoDataHolder storyTellingInfoDataHolder){
        this.storyID = storyTellingInfoDataHolder.storyID;
        this.storyName = storyTellingInfoDataHolder.mediaName;
        this.storyTellingInfoDataHolder = storyTellingInfoDataHolder;
    }

    public void setStoryID(String storyID){
        this.storyID = storyID;
    }

    public void setStoryName(String storyName){
        this.storyName = storyName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the album layout without attaching it; the view ids looked up below are the
        // same ones the ranking fragment uses in its own layout.
        this.contentView = inflater.inflate(R.layout.ba_story_telling_song_list_view,container,false);
        this.backBtn = (ImageButton)this.contentView.findViewById(R.id.story_telling_song_list_back_image_btn);
        this.titleTextView = (TextView)this.contentView.findViewById(R.id.story_telling_song_list_head_text_view);
        this.refreshLayout = (SwipeRefreshLayout)this.contentView.findViewById(R.id.story_telling_song_list_list_refresh_view);
        this.categoryListView = (ListView)this.contentView.findViewById(R.id.story_telling_song_list_list_view);

        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });
        // Set once here, so a name changed after creation is not shown until the view is rebuilt.
        this.titleTextView.setText(this.storyName);
        this.refreshLayout.setOnRefreshListener(this);

        // First request for the album's episodes; on success its result becomes the data holder of
        // a new adapter.
        BADataCenter.getInstance().fetchStoryTellingPlayList(this.storyID, this.currentStoryPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                // Skips the update if the fragment was detached while the request was in flight,
                // since getContext would then be null.
                if(getActivity() == null){
                    return;
                }

                if(successfully){
                    // The adapter receives the album id, name and holder along with the page data,
                    // and this fragment becomes its callback.
                    BAStoryTellingSongListAdapter songListAdapter = new BAStoryTellingSongListAdapter(getContext(),(BAStoryTellingSongListDataHolder)resultJSON,BAStoryTellingSongListView.this.storyName,BAStoryTellingSongListView.this.storyID,BAStoryTellingSongListView.this.storyTellingInfoDataHolder);
                    songListAdapter.setmCallBack(BAStoryTellingSongListView.this);
                    categoryListView.setAdapter(songListAdapter);
                }else{
                    ToastUtil.showToast(getContext(),"获取语言节目失败，请重试。",Toast.LENGTH_SHORT);
                }
            }
        });

        this.categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored; only rows after it are treated as episodes to play.
                if(position == 0){
                    return;
                }

                BAStoryTellingSongInfoDataHolder songInfoDataHolder = (BAStoryTellingSongInfoDataHolder)parent.getAdapter().getItem(position);

                // Starts playback of the tapped episode's song info on the current channel, and
                // shows a toast only when that fails.
                BADataCenter.getInstance().playCloudStoryWithStoryList(BADataCenter.getInstance().currentChannelID, songInfoDataHolder.songInfo, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                        if (getActivity() == null) {
                            return;
                        }

                        if (successfully) {
                        } else {
                            ToastUtil.showToast(getContext(), "节目播放失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });

        // Gives the root a click listener so taps on empty space are consumed here rather than
        // passing through to what is behind the fragment.
        this.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return this.contentView;
    }

    /**
     * Closes this screen by popping the back stack.
     */
    private void backBtnDidAction(){
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }

    @Override
    public void onRefresh() {
        // Resets paging; the new adapter built on success starts over from page 1's data alone.
        this.currentStoryPage = 1;

        BADataCenter.getInstance().fetchStoryTellingPlayList(this.storyID, this.currentStoryPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                if(getActivity() == null){
                    return;
                }

                if(successfully){
                    BAStoryTellingSongListAdapter songListAdapter = new BAStoryTellingSongListAdapter(getContext(),(BAStoryTellingSongListDataHolder)resultJSON,BAStoryTellingSongListView.this.storyName,BAStoryTellingSongListView.this.storyID,BAStoryTellingSongListView.this.storyTellingInfoDataHolder);
                    songListAdapter.setmCallBack(BAStoryTellingSongListView.this);
                    categoryListView.setAdapter(songListAdapter);
                }else{
                    ToastUtil.showToast(getContext(),"获取语言节目失败，请重试。",Toast.LENGTH_SHORT);
                }
                // Stops the spinner whether the reload succeeded or failed.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void songListViewNeedMoreContent() {
        // Moves to the next page before fetching. On failure the decrement below restores it, so
        // the same page is requested on the next try, for example page 3 again after a failed page
        // 3.
        this.currentStoryPage++;

        BADataCenter.getInstance().fetchStoryTellingPlayList(this.storyID, this.currentStoryPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                if(getActivity() == null){
                    return;
                }

                if(successfully){
                    // A page with no items means the end of the album has been reached; the list
                    // stays unchanged and a toast says so.
                    if(((BAStoryTellingSongListDataHolder)resultJSON).songItemListCount() < 1){
                        ToastUtil.showToast(getContext(),"没有更多节目了",Toast.LENGTH_SHORT);
                        return;
                    }

                    // Merges the new page into the existing adapter's holder and refreshes the
                    // rows in place. It relies on the adapter installed by an earlier successful
                    // load.
                    BAStoryTellingSongListAdapter songListAdapter = (BAStoryTellingSongListAdapter) categoryListView.getAdapter();
                    songListAdapter.getSongListDataHolder().combineAlbumListDataHolder((BAStoryTellingSongListDataHolder)resultJSON);
                    songListAdapter.notifyDataSetChanged();
                }else{
                    ToastUtil.showToast(getContext(),"获取语言节目失败，请重试。",Toast.LENGTH_SHORT);
                    currentStoryPage --;
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void songListViewAdapterCollectionBtnDidAction(BAStoryTellingSongListAdapter adapter, final BAStoryTellingAlbumInfoDataHolder dataHolder) {
        // Loads the favorites folders for the current channel and, on success, shows them in a
        // dialog to pick the destination for this album.
        BADataCenter.getInstance().fetchAlbumSetFavoriteList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                if(getActivity() == null){
                    return;
                }

                if(successfully){
                    View inputView = LayoutInflater.from(getContext()).inflate(R.layout.ba_collection_add_list_alert_dialog,null,false);
                    ListView collectionListView = (ListView)inputView.findViewById(R.id.collection_add_list_view);
                    collectionListView.setDividerHeight(1);
                    collectionListView.setAdapter(new BACollectionAlbumAddAlertDialogListViewAdapter(getContext(),(BACollectionAlbumSetFolderListDataHolder)resultJSON));
                    // The dialog is shown first and then captured so the folder-row listener can
                    // dismiss it. The cancel button carries no listener and just closes it.
                    final AlertDialog alertDialog = new AlertDialog.Builder(getContext(),R.style.Translucent_NoTitle)
                            .setIcon(R.drawable.main_page_mini_player_default_icon)
                            .setView(inputView)
                            .setNegativeButton("取消",null).show();

                    collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped folder receives a one-element array holding the album's
                            // storyTellingInfo, sent under the list key given as the second
                            // argument.
                            final BACollectionAlbumSetFolderInfoDataHolder folderInfoDataHolder = (BACollectionAlbumSetFolderInfoDataHolder) parent.getAdapter().getItem(position);
                            JSONArray collectionList = new JSONArray();
                            collectionList.put(dataHolder.storyTellingInfo);
                            BADataCenter.getInstance().addSetToAlbumSetFavorite(folderInfoDataHolder.folderID, "storyTellingAlbumSetList", collectionList, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                                    if (successfully) {
                                        ToastUtil.showToast(getActivity(), "已添加至收藏列表", Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtil.showToast(getActivity(), "添加失败", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                            // Dismisses the picker immediately after sending; success or failure
                            // is reported later through a toast.
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}
