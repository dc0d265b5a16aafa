/*
 * Shows the list of song-menu categories fetched from BADataCenter and passes the category the
 * user picks to the host through Callback. The initial load in onCreateView and pull-to-refresh
 * both fetch the whole category list with no paging. Each of them replaces the list's adapter and
 * registers this fragment as that adapter's callback, so selections come back through
 * categoryListAdapterDidSelectCategory. Responses that arrive after the fragment has left its
 * activity are ignored, and a failed fetch shows a toast.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicSongMenuCategoryListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuCategoryListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BACloudMusicSongMenuCategoryView extends Fragment implements BACloudMusicSongMenuCategoryListViewAdapter.Callback,
        SwipeRefreshLayout.OnRefreshListener{

    /**
     * Implemented by the host to receive the category picked in the list.
     */
    public interface Callback{
        void songMenuMusicViewDidSelect(BACloudSourceSongMenuCategoryInfoDataHolder infoDataHolder);
    }

    /**
     * Set through setmCallBack and may stay null; every use checks it first.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback callBack){
        this.mCallBack = callBack;
    }

    private View songCategroyMusicView;
    private ListView songCategoryListView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        songCategroyMusicView = inflater.inflate(R.layout.ba_cloud_music_song_menu_category_list_view,container,false);
        songCategoryListView = (ListView)songCategroyMusicView.findViewById(R.id.cloud_music_song_menu_category_list_view);
        refreshLayout = (SwipeRefreshLayout)songCategroyMusicView.findViewById(R.id.cloud_music_song_menu_category_list_refresh_view);
        // Pulling down triggers onRefresh, which reloads the full list.
        refreshLayout.setOnRefreshListener(this);
        // One request returns every category, so no page state is kept, unlike the album grid.
        BADataCenter.getInstance().fetchCloudSourceDissCategory(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object data, boolean success, Throwable throwable) {
                //如果Fragment不在Activity当中了，直接结束
                if(getActivity() == null){
                    return;
                }
                BACloudSourceSongMenuCategoryListDataHolder infoDataHolder;
                // On success the response is cast to the category list holder and wrapped in a new
                // adapter. Registering this fragment on the adapter is what routes row selections
                // back here.
                if(success){
                    infoDataHolder = (BACloudSourceSongMenuCategoryListDataHolder)data;
                    BACloudMusicSongMenuCategoryListViewAdapter adapter = new BACloudMusicSongMenuCategoryListViewAdapter(getContext(),infoDataHolder);
                    adapter.setmCallBack(BACloudMusicSongMenuCategoryView.this);
                    songCategoryListView.setAdapter(adapter);
                }else{
                    // On failure the list keeps whatever adapter it had, which on first load is
                    // none.
                    ToastUtil.showToast(getContext(),"抱歉，暂未获取到歌单列表。",Toast.LENGTH_SHORT);
                }
            }
        });
        // Attaching any click listener makes the root view clickable, which is what lets it
        // swallow the taps.
        songCategroyMusicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks so they don't reach the views underneath
            }
        });
        return songCategroyMusicView;
    }

    @Override
    public void categoryListAdapterDidSelectCategory(BACloudSourceSongMenuCategoryInfoDataHolder selectedCategoryInfoDataHolder) {
        // Forwards the selection reported by the adapter only when a host callback has been set.
        if(mCallBack != null){
            mCallBack.songMenuMusicViewDidSelect(selectedCategoryInfoDataHolder);
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the initial fetch. A successful response replaces the adapter, so the list shows
        // only the newest data.
        BADataCenter.getInstance().fetchCloudSourceDissCategory(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object data, boolean success, Throwable throwable) {
                //如果Fragment不在Activity当中了，直接结束
                if(getActivity() == null){
                    return;
                }
                // The refresh spinner is stopped before the success check, so it also stops when
                // the fetch fails.
                refreshLayout.setRefreshing(false);
                BACloudSourceSongMenuCategoryListDataHolder infoDataHolder;
                if(success){
                    infoDataHolder = (BACloudSourceSongMenuCategoryListDataHolder)data;
                    BACloudMusicSongMenuCategoryListViewAdapter adapter = new BACloudMusicSongMenuCategoryListViewAdapter(getContext(),infoDataHolder);
                    adapter.setmCallBack(BACloudMusicSongMenuCategoryView.this);
                    songCategoryListView.setAdapter(adapter);
                }else{
                    ToastUtil.showToast(getContext(),"抱歉，暂未获取到歌单列表。",Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
