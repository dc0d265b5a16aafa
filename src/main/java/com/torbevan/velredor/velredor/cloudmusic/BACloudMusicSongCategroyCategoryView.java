/*
 * Lists all cloud music song categories and reports the one the user picks. onCreateView and
 * onRefresh both fetch the full category list and install a new adapter with this fragment as its
 * callback. The adapter's selection reaches categoryListAdapterDidSelectCategory, which forwards
 * it to mCallBack if one is set. If a fetch fails while the fragment is attached, the fragment
 * pops the back stack and shows a toast, on the first load and on refresh alike.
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
import com.torbevan.velredor.velredor.adapter.BACloudMusicSongCategoryListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAllCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategoryDetailInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

/**
 * 云端音乐分类
 */
public class BACloudMusicSongCategroyCategoryView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BACloudMusicSongCategoryListViewAdapter.Callback {
    //代理
    public interface Callback{
        /**
         * Receives the detail holder of the tapped category.
         */
        void songCategoryMusicViewDidSelect(BACloudSourceCategoryDetailInfoDataHolder categoryDetailInfoDataHolder);
    }
    public Callback mCallBack;

    private ListView songCategoryListView;///音乐分类列表控件
    private View songCategroyMusicView;//音乐分类视图
    private SwipeRefreshLayout refreshLayout;//刷新控件

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        songCategroyMusicView = inflater.inflate(R.layout.ba_cloud_music_song_category_list_view, container, false);
        songCategoryListView = (ListView) songCategroyMusicView.findViewById(R.id.cloud_music_song_category_List_view);
        //添加刷新控件
        refreshLayout = (SwipeRefreshLayout) songCategroyMusicView.findViewById(R.id.cloud_music_song_category_list_refresh_view);
        refreshLayout.setOnRefreshListener(this);
        //加载数据
        BADataCenter.getInstance().fetchCloudSourceAllCategory(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // A reply that arrives after the fragment has left its activity is ignored,
                // because getContext() would be null.
                if (getActivity()!=null){
                    if (successfully){
                        BACloudMusicSongCategoryListViewAdapter adapter = new BACloudMusicSongCategoryListViewAdapter(getContext(),(BACloudSourceAllCategoryDataHolder)response);
                        adapter.setmCallBack(BACloudMusicSongCategroyCategoryView.this);
                        songCategoryListView.setAdapter(adapter);
                    }else{
                        // A failed load leaves nothing to show, so the view pops the back stack
                        // before showing the toast.
                        getFragmentManager().popBackStack();
                        //提示
                        ToastUtil.showToast(
                                getContext(),"抱歉，暂未获取到歌曲分类。",Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        // An empty listener makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching views behind this fragment.
        songCategroyMusicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return songCategroyMusicView;
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    public void onRefresh() {
        // Fetches the whole list again rather than one page and replaces the adapter. The spinner
        // is stopped only while the fragment is attached, after either success or failure.
        BADataCenter.getInstance().fetchCloudSourceAllCategory(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (getActivity()!=null){
                    if (successfully){
                        BACloudMusicSongCategoryListViewAdapter adapter = new BACloudMusicSongCategoryListViewAdapter(getContext(),(BACloudSourceAllCategoryDataHolder)response);
                        adapter.setmCallBack(BACloudMusicSongCategroyCategoryView.this);
                        songCategoryListView.setAdapter(adapter);
                    }else{
                        getFragmentManager().popBackStack();
                        ToastUtil.showToast(
                                getContext(),"抱歉，暂未获取到歌曲分类。",Toast.LENGTH_SHORT);
                    }
                    //取消刷新
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void categoryListAdapterDidSelectCategory(BACloudSourceCategoryDetailInfoDataHolder dataHolder) {
        // A selection made before any callback has been set is dropped without notice.
        if (mCallBack!=null){
            mCallBack.songCategoryMusicViewDidSelect(dataHolder);
        }
    }
}
