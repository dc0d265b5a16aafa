/*
 * Shows the songs of one cloud music category, fetched 20 at a time and sorted by score, and lets
 * the user play, multi-select or collect from the list. The holder passed to
 * setDetailInfoDataHolder supplies the title and tag ID, so it must be set before onCreateView
 * runs. The first load and onRefresh each build a new adapter. Load-more, which the adapter
 * triggers through its Callback, merges the next page into the adapter's existing list holder, and
 * all three paths share songListPage. Tapping a song plays it with the whole loaded list as the
 * queue, while multi-select hands the list to mCallBack and the collection action opens a folder
 * dialog.
 */
package com.torbevan.velredor.velredor.cloudmusic;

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
import com.torbevan.velredor.velredor.adapter.BACloudMusicSongCategorySongListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACollectionAlbumAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategoryDetailInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategorySongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategorySongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONArray;

/**
 * 云端音乐分类详情视图
 */
public class BACloudMusicSongCategorySongListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BACloudMusicSongCategorySongListViewAdapter.Callback {
    //代理
    public interface Callback{
        /**
         * Receives this fragment and the list holder currently behind the adapter, which holds
         * every page loaded so far.
         */
        void cloudMusicSongCategorySongListViewDidMutiSelect(BACloudMusicSongCategorySongListView view, BACloudSourceCategorySongListDataHolder songListDataHolder);
    }
    /**
     * Must be set through setmCallBack before the multi-select button is tapped, because that
     * click calls it without a null check.
     */
    public Callback mCallBack;

    private View contentView;//子视图
    private ListView songListView;//歌曲列表视图
    private SwipeRefreshLayout refreshLayout;//试图刷新控件
    private ImageButton backBtn;//返回按钮
    private TextView titleTextView;//标题视图
    private ImageButton mutiSelectBtn;//多选按钮

    /**
     * Supplies the header title and the tagID sent with every page request; onCreateView,
     * onRefresh and load-more all read it.
     */
    private BACloudSourceCategoryDetailInfoDataHolder detailInfoDataHolder;
    /**
     * One-based page index shared by the first load, pull-to-refresh and load-more. Refresh
     * resets it to page 1.
     */
    private int songListPage = 1;//显示页数目

    public void setDetailInfoDataHolder(BACloudSourceCategoryDetailInfoDataHolder detailInfoDataHolder) {
        this.detailInfoDataHolder = detailInfoDataHolder;
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_cloud_music_song_category_song_list_view, container, false);
        songListView = (ListView) contentView.findViewById(R.id.cloud_music_song_category_song_list_view_list_view);
        backBtn = (ImageButton) contentView.findViewById(R.id.cloud_music_song_category_song_list_view_back_image_btn);
        titleTextView = (TextView) contentView.findViewById(R.id.cloud_music_song_category_song_list_view_head_text_view);
        //添加刷新
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.cloud_music_song_category_song_list_view_list_refresh_view);
        // This fragment handles pull-to-refresh itself through onRefresh.
        refreshLayout.setOnRefreshListener(this);
        //填充数据
        titleTextView.setText(detailInfoDataHolder.title);
        //添加事件
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回按钮执行事件
                backBtnDidAction();
            }
        });
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not treated as a song, so tapping it does nothing; every other
                // position is cast to a song holder.
                if (position != 0) {
                    //点击播放音乐
                    final BACloudSourceCategorySongInfoDataHolder categorySongInfoDataHolder = (BACloudSourceCategorySongInfoDataHolder) parent.getAdapter().getItem(position);
                    BACloudSourceCategorySongListDataHolder categorySongListDataHolder = ((BACloudMusicSongCategorySongListViewAdapter) parent.getAdapter()).getCategorySongListDataHolder();
                    // Tries to play the tapped song on the current channel with the whole loaded
                    // list as the queue. Only if that fails does it fall back to adding just this
                    // song with play, and a toast appears only when both requests fail.
                    BADataCenter.getInstance().playCloudMusicWithMusicList(
                            BADataCenter.getInstance().currentChannelID,
                            categorySongInfoDataHolder.categorySongInfo,
                            categorySongListDataHolder.categorySongList,
                            new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (!successfully){
                                        //添加播放
                                        BADataCenter.getInstance().addCloudMusicWithMusicListWithPlay(
                                                BADataCenter.getInstance().currentChannelID,
                                                categorySongInfoDataHolder.categorySongInfo,
                                                new BADataCenter.OnJSONResponseHandler() {
                                                    @Override
                                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                                        if (!successfully){
                                                            //提示播放失败
                                                            ToastUtil.showToast(getContext(), "播放失败，请重试!", Toast.LENGTH_SHORT);
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                }
            }
        });
        mutiSelectBtn = (ImageButton) contentView.findViewById(R.id.cloud_music_song_category_song_list_view_setting_image_btn);
        mutiSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after a successful first load or refresh, so until then
                // the button does nothing.
                if (songListView.getAdapter()!=null){
                    mCallBack.cloudMusicSongCategorySongListViewDidMutiSelect(
                            BACloudMusicSongCategorySongListView.this,
                            ((BACloudMusicSongCategorySongListViewAdapter)songListView.getAdapter()).getCategorySongListDataHolder());
                }
            }
        });
        //加载数据
        BADataCenter.getInstance().fetchCloudSourceCategorySong(
                detailInfoDataHolder.tagID,
                BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT.ALBUM_SORT_SCORE,
                20,
                songListPage,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        // Requests page songListPage, which is 1 on first show, with 20 songs per
                        // page. A reply that arrives after the fragment has left its activity is
                        // ignored, because getContext() would then be null.
                        if (getActivity()!=null){
                            if (successfully){
                                // The fetched holder becomes the adapter's list, and later pages
                                // are merged into this same holder. The fragment registers as the
                                // adapter's callback so that it receives load-more and collection
                                // requests.
                                BACloudMusicSongCategorySongListViewAdapter songCategorySongListViewAdapter
                                        = new BACloudMusicSongCategorySongListViewAdapter(getContext(), (BACloudSourceCategorySongListDataHolder)response, detailInfoDataHolder);
                                songCategorySongListViewAdapter.setmCallBack(BACloudMusicSongCategorySongListView.this);
                                songListView.setAdapter(songCategorySongListViewAdapter);
                            }else{
                                //提示
                                ToastUtil.showToast(
                                        getContext(),"抱歉，暂未获取到分类信息。",Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
        );


        // An empty listener makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching views behind this fragment.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return contentView;
    }

    /**
     * 返回按钮执行
     */
    private void backBtnDidAction(){
        // Pops the fragment manager's back stack; this leaves the view only if it was added to the
        // back stack.
        getFragmentManager().popBackStack();
    }

    /**
     * Resets songListPage to 1 and shows the first page in a fresh adapter.
     */
    @Override
    public void onRefresh() {
        //刷新加载
        songListPage = 1;
        // Builds a new adapter instead of clearing the old one, so pages added by load-more are
        // dropped. The spinner is stopped only while the fragment is still attached, after either
        // success or failure.
        BADataCenter.getInstance().fetchCloudSourceCategorySong(
                detailInfoDataHolder.tagID,
                BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT.ALBUM_SORT_SCORE,
                20,
                songListPage,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        if (getActivity()!=null){
                            if (successfully){
                                BACloudMusicSongCategorySongListViewAdapter songCategorySongListViewAdapter
                                        = new BACloudMusicSongCategorySongListViewAdapter(getContext(), (BACloudSourceCategorySongListDataHolder)response, detailInfoDataHolder);
                                songCategorySongListViewAdapter.setmCallBack(BACloudMusicSongCategorySongListView.this);
                                songListView.setAdapter(songCategorySongListViewAdapter);
                            }else{
                                //提示
                                ToastUtil.showToast(
                                        getContext(),"抱歉，暂未获取到分类信息。",Toast.LENGTH_SHORT);
                            }
                            //取消刷新
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
    }

    /**
     * Called by the adapter when it needs more rows. songListPage is advanced before the request
     * is sent, so from page 1 this asks for page 2; on failure it is stepped back, so a retry asks
     * for page 2 again.
     */
    @Override
    public void songCategorySongListViewNeedMoreContent() {
        BADataCenter.getInstance().fetchCloudSourceCategorySong(
                detailInfoDataHolder.tagID,
                BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT.ALBUM_SORT_SCORE,
                20,
                ++songListPage,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        if (getActivity()!=null){
                            if (successfully){
                                BACloudSourceCategorySongListDataHolder songListDataHolder = (BACloudSourceCategorySongListDataHolder) response;
                                // A page with no songs is taken as the end of the list: a toast is
                                // shown and nothing is merged.
                                if (songListDataHolder.categorySongListCount()<1){
                                    ToastUtil.showToast(getContext(), "没有更多信息了", Toast.LENGTH_SHORT);
                                    return;
                                }
                                BACloudMusicSongCategorySongListViewAdapter songCategorySongListViewAdapter
                                        = (BACloudMusicSongCategorySongListViewAdapter)songListView.getAdapter();
                                // Appends the new page to the holder the adapter already displays,
                                // so notifyDataSetChanged redraws the list with the combined rows.
                                songCategorySongListViewAdapter.getCategorySongListDataHolder()
                                        .combineCategoryListDataHolder((BACloudSourceCategorySongListDataHolder) response);
                                songCategorySongListViewAdapter.notifyDataSetChanged();

                            }else{
                                //提示
                                ToastUtil.showToast(
                                        getContext(),"抱歉，暂未获取到分类信息。",Toast.LENGTH_SHORT);
                                --songListPage;
                            }
                            //取消刷新
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
    }

    /**
     * The adapter supplies the detailInfoDataHolder parameter, which shadows the field of the same
     * name, so the item collected is the one the adapter passes. The method fetches the favorite
     * folders of the current channel, shows them in a dialog and adds the item to the folder the
     * user taps. A failed folder fetch shows nothing.
     */
    @Override
    public void songCategorySongListViewAdapterCollectionBtnDidAction(BACloudMusicSongCategorySongListViewAdapter adapter, final BACloudSourceCategoryDetailInfoDataHolder detailInfoDataHolder) {
        BADataCenter.getInstance().fetchAlbumSetFavoriteList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // A reply after detach is ignored, since getContext() would then be null.
                if (successfully && getActivity() != null) {
                    View inputView = LayoutInflater.from(getContext()).inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);
                    ListView collectionListView = (ListView) inputView.findViewById(R.id.collection_add_list_view);
                    collectionListView.setDividerHeight(1);
                    BACollectionAlbumAddAlertDialogListViewAdapter addAlertDialogListViewAdapter = new BACollectionAlbumAddAlertDialogListViewAdapter(getContext(), (BACollectionAlbumSetFolderListDataHolder) response);
                    collectionListView.setAdapter(addAlertDialogListViewAdapter);
                    // The dialog has only a cancel button; the user picks a folder through the
                    // list's item click.
                    final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                            .setIcon(R.drawable.main_page_mini_player_default_icon)
                            .setView(inputView)
                            .setNegativeButton("取消", null)
                            .show();
                    collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            final BACollectionAlbumSetFolderInfoDataHolder folderInfoDataHolder = (BACollectionAlbumSetFolderInfoDataHolder) parent.getAdapter().getItem(position);
                            // The item is wrapped in a one-element JSONArray and sent under the
                            // cloudCategorySetList key to the tapped folder's folderID.
                            JSONArray collectionList = new JSONArray();
                            collectionList.put(detailInfoDataHolder.detailInfo);
                            BADataCenter.getInstance().addSetToAlbumSetFavorite(folderInfoDataHolder.folderID, "cloudCategorySetList", collectionList, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        ToastUtil.showToast(getActivity(), "已添加至收藏列表", Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtil.showToast(getActivity(), "添加失败", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the reply, and a toast reports the result later.
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}
