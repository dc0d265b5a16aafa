/*
 * Lets the user pick one of the current channel's favorite playlists and add a media item to it.
 * The item arrives as JSON under the "content" extra. The playlists are fetched from BADataCenter
 * in onCreate, then again through onRefresh on each resume and each swipe-down, and every
 * successful fetch replaces the list adapter. Tapping a row sends the stored mediaInfo to that
 * playlist and closes the screen on success. Failures only show a toast.
 */
package com.torbevan.velredor.velredor.playinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAAudioPlayInfoCollectionListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BAAudioPlayInfoCollectionListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{

    private ListView collectionListView;
    private ImageButton backBtn;
    /**
     * Media item parsed from the "content" extra; it is the payload sent when a playlist row is
     * tapped.
     */
    private JSONObject mediaInfo;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_audio_play_info_collection_list_activity);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        Intent intent = getIntent();
        Bundle bundle=intent.getExtras();// 从activity传过来的Bundle
        // If the extra is not valid JSON the exception is only printed and mediaInfo keeps its
        // previous value, which is null on a fresh instance.
        try {
            mediaInfo = new JSONObject(bundle.getString("content"));
        }catch(JSONException ex){
            ex.printStackTrace();
        }
        collectionListView = (ListView)findViewById(R.id.audio_play_info_collection_list_view_list_view);
        backBtn = (ImageButton) findViewById(R.id.audio_play_info_collection_list_view_back_image_btn);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.audio_play_info_collection_list_view_list_refresh_view);

        refreshLayout.setOnRefreshListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initial load of the playlists. Because onResume also calls onRefresh, the list is
        // requested twice when the screen first opens, and whichever response arrives last sets
        // the adapter.
        BADataCenter.getInstance().fetchFavoritePlayList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObj, boolean bSuccessfullyParsed, Throwable throwable) {
                if(bSuccessfullyParsed){
                    collectionListView.setAdapter(new BAAudioPlayInfoCollectionListViewAdapter(BAAudioPlayInfoCollectionListActivity.this,
                            (BACollectionAudioFolderListDataHolder)responseObj));
                }
                else{
                    ToastUtil.showToast(BAAudioPlayInfoCollectionListActivity.this, "获取收藏列表失败", 0);
                }
            }
        });

        collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is cast to a folder holder, so the adapter must expose
                // BACollectionAudioFolderInfoDataHolder objects; its playListID chooses the
                // playlist that receives mediaInfo.
                BACollectionAudioFolderInfoDataHolder infoDataHolder = (BACollectionAudioFolderInfoDataHolder) parent.getAdapter().getItem(position);
                BADataCenter.getInstance().addFavoriteAudio(BADataCenter.getInstance().currentChannelID, infoDataHolder.playListID, mediaInfo, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseObj, boolean bSuccessfullyParsed, Throwable throwable) {
                        if(bSuccessfullyParsed){
                            ToastUtil.showToast(BAAudioPlayInfoCollectionListActivity.this, "已添加至收藏列表", 0);
                            // The screen closes only after a successful add; on failure it stays
                            // open so another row can be tried.
                            finish();
                        }
                        else{
                            ToastUtil.showToast(BAAudioPlayInfoCollectionListActivity.this, "添加至收藏列表失败，请重试。", 0);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the playlists each time the screen comes back to the foreground, so changes made
        // elsewhere show up.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Same request and adapter replacement as the initial load in onCreate, plus clearing the
        // swipe indicator afterwards.
        BADataCenter.getInstance().fetchFavoritePlayList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObj, boolean bSuccessfullyParsed, Throwable throwable) {
                if(bSuccessfullyParsed){
                    collectionListView.setAdapter(new BAAudioPlayInfoCollectionListViewAdapter(BAAudioPlayInfoCollectionListActivity.this,
                            (BACollectionAudioFolderListDataHolder)responseObj));
                }
                else{
                    ToastUtil.showToast(BAAudioPlayInfoCollectionListActivity.this, "获取收藏列表失败", 0);
                }
                // Runs after both success and failure, so the refresh indicator is cleared
                // whatever the response.
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
