/*
 * Shows a grid of song-menu albums for one category, fetched from BADataCenter in pages of 50
 * sorted by listener count, and reports album taps and settings-button taps to the host through
 * Callback. The host must call setCategoryInfoDataHolder before the view is created, because
 * onCreateView parses its categoryID for the first request. The first load, pull-to-refresh and
 * the adapter's need-more request all share currentPage. The first two install a new adapter,
 * while need-more appends to the existing one. Each successful response advances currentPage by
 * one, and responses arriving after the fragment has left its activity are dropped.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicSongMenuAlbumListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BACloudMusicSongMenuAlbumView extends Fragment implements SwipeRefreshLayout.OnRefreshListener,BACloudMusicSongMenuAlbumListViewAdapter.Callback{

    /**
     * Implemented by the host. Both calls are skipped while no callback has been set.
     */
    public interface Callback{
        void songMenuAlbumViewDidSelect(BACloudSourceSongMenuAlbumInfoDataHolder selectedAlbumInfoDataHolder);
        void songMenuAlbumViewSettingBtnDidAction(BACloudMusicSongMenuAlbumView albumView);
    }

    private Callback mCallBack;

    private View subCategroyMusicView;
    private GridView subCategoryGridView;
    private SwipeRefreshLayout refreshLayout;
    private BACloudSourceSongMenuCategoryInfoDataHolder categoryInfoDataHolder;
    private ImageButton backBtn;
    private TextView titleTextView;
    private ImageButton settingBtn;
    /**
     * Zero-based index of the next page to request. Page n covers items n*50+1 to (n+1)*50, so
     * page 0 asks for 1 to 50 and page 2 asks for 101 to 150.
     */
    private int currentPage = 0;

    public void setmCallBack(Callback callBack){
        this.mCallBack = callBack;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        subCategroyMusicView = inflater.inflate(R.layout.ba_cloud_music_song_menu_album_grid_view, container, false);
        subCategoryGridView = (GridView)subCategroyMusicView.findViewById(R.id.cloud_music_song_menu_album_grid_view);
        refreshLayout = (SwipeRefreshLayout)subCategroyMusicView.findViewById(R.id.cloud_music_song_menu_album_grid_refresh_view);
        titleTextView = (TextView)subCategroyMusicView.findViewById(R.id.cloud_music_song_menu_album_grid_view_head_text_view);
        // Pull-to-refresh goes to onRefresh, which restarts paging from page 0.
        refreshLayout.setOnRefreshListener(this);
        settingBtn = (ImageButton)subCategroyMusicView.findViewById(R.id.cloud_music_song_menu_album_grid_view_setting_btn);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallBack != null){
                    mCallBack.songMenuAlbumViewSettingBtnDidAction(BACloudMusicSongMenuAlbumView.this);
                }
            }
        });
        backBtn = (ImageButton)subCategroyMusicView.findViewById(R.id.cloud_music_song_menu_album_grid_view_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });
        // Requests the first page; with currentPage at 0 the range is 1 to 50.
        // categoryInfoDataHolder must already be set, and categoryID must be a decimal integer,
        // otherwise Integer.parseInt throws NumberFormatException.
        BADataCenter.getInstance().fetchCloudSourceDiss(Integer.parseInt(categoryInfoDataHolder.categoryID),
                BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT.ALBUN_SORT_LISTENER_COUNT, (currentPage * 50)+1,
                (currentPage+1)*50,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object data, boolean success, Throwable throwable) {
                        //如果Fragment不在Activity当中了，直接结束
                        if(getActivity() == null){
                            return;
                        }
                        // On success the grid gets a fresh adapter registered with this fragment
                        // so it can ask for more pages. currentPage advances only on success, so
                        // after a failure the same page is requested again.
                        if(success){
                            BACloudMusicSongMenuAlbumListViewAdapter adapter = new BACloudMusicSongMenuAlbumListViewAdapter(getContext(),
                                    (BACloudSourceSongMenuAlbumListDataHolder)data);
                            adapter.setmCallBack(BACloudMusicSongMenuAlbumView.this);
                            subCategoryGridView.setAdapter(adapter);
                            currentPage++;
                        }else{

                            ToastUtil.showToast(getContext(),"获取歌单列表失败，请重试。",Toast.LENGTH_SHORT);
                        }
                    }
                });
        // The header shows the category's name.
        if(categoryInfoDataHolder != null){
            titleTextView.setText(categoryInfoDataHolder.categoryName);
        }
        subCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the grid's current adapter at the tapped position and
                // cast to album info before it is handed to the host.
                BACloudSourceSongMenuAlbumInfoDataHolder detailInfoDataHolder =
                        (BACloudSourceSongMenuAlbumInfoDataHolder)parent.getAdapter().getItem(position);
                if(mCallBack != null){
                    mCallBack.songMenuAlbumViewDidSelect(detailInfoDataHolder);
                }
            }
        });
        return subCategroyMusicView;
    }

    public void setCategoryInfoDataHolder(BACloudSourceSongMenuCategoryInfoDataHolder categoryInfoDataHolder){
        this.categoryInfoDataHolder = categoryInfoDataHolder;
    }

    private void backBtnDidAction(){
        // Removes the top entry of the fragment manager's back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the refresh ask for items 1 to 50 again. The new adapter then
        // discards any pages appended earlier.
        currentPage = 0;
        BADataCenter.getInstance().fetchCloudSourceDiss(Integer.parseInt(categoryInfoDataHolder.categoryID),
                BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT.ALBUN_SORT_LISTENER_COUNT, (currentPage * 50)+1,
                (currentPage+1)*50,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object data, boolean success, Throwable throwable) {
                        //如果Fragment不在Activity当中了，直接结束
                        if(getActivity() == null){
                            return;
                        }
                        // The spinner is stopped before the success check, so it also stops when
                        // the request fails.
                        refreshLayout.setRefreshing(false);
                        if(success){
                            BACloudMusicSongMenuAlbumListViewAdapter adapter = new BACloudMusicSongMenuAlbumListViewAdapter(getContext(),
                                    (BACloudSourceSongMenuAlbumListDataHolder)data);
                            adapter.setmCallBack(BACloudMusicSongMenuAlbumView.this);
                            subCategoryGridView.setAdapter(adapter);
                            currentPage++;
                        }else{

                            ToastUtil.showToast(getContext(),"获取歌单列表失败，请重试。",Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Invoked by the adapter when it wants more rows. It requests page currentPage; for example,
     * after two successful loads currentPage is 2, so items 101 to 150 are fetched.
     */
    @Override
    public void cloudSongMenuAlbumListViewNeedMoreContent(BACloudMusicSongMenuAlbumListViewAdapter adapter) {
        BADataCenter.getInstance().fetchCloudSourceDiss(Integer.parseInt(categoryInfoDataHolder.categoryID),
                BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT.ALBUN_SORT_LISTENER_COUNT, (currentPage * 50)+1,
                (currentPage+1)*50,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object data, boolean success, Throwable throwable) {
                        //如果Fragment不在Activity当中了，直接结束
                        if(getActivity() == null){
                            return;
                        }
                        if(success){
                            // The new page is merged into the data holder of the adapter already
                            // on the grid instead of replacing it, and notifyDataSetChanged
                            // redraws the grid with the earlier rows kept. This relies on an
                            // earlier load having installed an album adapter.
                            BACloudMusicSongMenuAlbumListViewAdapter adapter = (BACloudMusicSongMenuAlbumListViewAdapter)subCategoryGridView.getAdapter();
                            adapter.getAlbumListDataHolder().combineSongMenuAlbumListDataHolder((BACloudSourceSongMenuAlbumListDataHolder)data);
                            adapter.notifyDataSetChanged();
                            // Advancing only after a successful merge means the next request
                            // continues right after the last page that arrived.
                            currentPage++;
                        }else{

                            ToastUtil.showToast(getContext(),"获取歌单列表失败，请重试。",Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
