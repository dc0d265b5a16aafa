/*
 * Shows a swipe-refreshable list of new songs that BADataCenter fetches for the region code held
 * in newSongType, which starts as "nd". The first load, onRefresh and the filter callback all
 * fetch with that same field, and each successful fetch installs a new adapter. Tapping the filter
 * button stacks a BACloudMusicNewSongScreenPopView whose choice returns through
 * newSongScreenPopViewDidSelectScreenType, which updates the code and refetches. Tapping a song
 * asks BADataCenter to play it within the whole loaded list. The multi-select button passes the
 * loaded list's data holder to mCallBack.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicNewSongListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceNewSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceNewSongListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;
import com.torbevan.velredor.velredor.widget.ViewPagerFrameLayout;

/**
 * 云音乐新歌视图
 */

public class BACloudMusicNewSongContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BACloudMusicNewSongScreenPopView.Callback{
    /** 视图委托接口 */
    public interface Callback{
        /** 将发起多选请求传递给上级 */
        void cloudMusicNewSongContentViewDidMutiSelect(BACloudMusicNewSongContentView cloudMusicNewSongContentView, BACloudSourceNewSongListDataHolder listDataHolder);
    }

    /** 代理成员 */
    public Callback mCallBack;
    /** fragment主视图 */
    private View cloudMusicNewSongView;
    /** 新歌速递列表 */
    private ListView newSongListView;
    /** 刷新视图 */
    private SwipeRefreshLayout refreshLayout;
    /** 返回按钮 */
    private ImageButton backBtn;
    /** 筛选按钮 */
    private Button screenBtn;
    /** 设置按钮 */
    private ImageButton settingBtn;
    /** 筛选因素 */
    private String newSongType = "nd";
    /** 多选按钮 */
    private ImageButton mutiSelectBtn;
    /** 筛选区 */
    private TextView screenTextView;

    /** 代理设置 */
    public void setmCallBack(Callback mCallBack) {
        // The multi-select click calls this callback without a null check, so it has to be set
        // before that button can be tapped.
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cloudMusicNewSongView = inflater.inflate(R.layout.ba_cloud_music_new_song_list_view, container, false);


        // 刷新视图设置
        refreshLayout = (SwipeRefreshLayout) cloudMusicNewSongView.findViewById(R.id.cloud_music_new_song_list_refresh_view);
        // The fragment is its own refresh listener, so a pull-down runs onRefresh, which refetches
        // using the current newSongType.
        refreshLayout.setOnRefreshListener(this);

        // 组件获取
        newSongListView = (ListView) cloudMusicNewSongView.findViewById(R.id.cloud_music_new_song_list_view);

        newSongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获得歌曲信息
                final BACloudSourceNewSongInfoDataHolder songInfoDataHolder = (BACloudSourceNewSongInfoDataHolder) parent.getItemAtPosition(position);
                // The adapter holds the whole fetched list, so the tapped song is sent for
                // playback together with every song in that list.
                BACloudMusicNewSongListViewAdapter listViewAdapter = (BACloudMusicNewSongListViewAdapter) parent.getAdapter();
                BACloudSourceNewSongListDataHolder songListDataHolder = listViewAdapter.getNewSongListDataHolder();

                // 播放歌曲
                BADataCenter.getInstance().playCloudMusicWithMusicList(BADataCenter.getInstance().currentChannelID, songInfoDataHolder.songInfo, songListDataHolder.newSongList, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object dataObject, boolean isSuccess, Throwable error) {
                        // If playing inside the list fails, a second request adds only the tapped
                        // song and plays it; the user sees a failure toast only when that request
                        // also fails.
                        if(!isSuccess){
                            BADataCenter.getInstance().addCloudMusicWithMusicListWithPlay(BADataCenter.getInstance().currentChannelID, songInfoDataHolder.songInfo, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object dataObject, boolean isSuccess, Throwable error) {
                                    if(!isSuccess){
                                        ToastUtil.showToast(getContext(), "播放失败，请重试!", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });


        // 事件处理
        backBtn = (ImageButton) cloudMusicNewSongView.findViewById(R.id.cloud_music_new_song_content_view_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACloudMusicNewSongContentView.this.backBtnDidAction();
            }
        });

        // 筛选按钮处理
        screenBtn = (Button) cloudMusicNewSongView.findViewById(R.id.cloud_music_new_song_screen_btn);
        screenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加筛选弹出视图
                BACloudMusicNewSongScreenPopView cloudMusicNewSongScreenPopView = new BACloudMusicNewSongScreenPopView();
                // The pop view reports its choice back to this fragment and receives the current
                // type along with it.
                cloudMusicNewSongScreenPopView.setmCallBack(BACloudMusicNewSongContentView.this);
                cloudMusicNewSongScreenPopView.setNewSongType(newSongType);
                // 显示动画
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // The transaction is added to the back stack, so pressing back reverses it and
                // removes the pop view instead of leaving this screen.
                transaction.add(R.id.cloud_music_new_song_fragement_content_view, cloudMusicNewSongScreenPopView);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // 多选按钮处理
        mutiSelectBtn = (ImageButton) cloudMusicNewSongView.findViewById(R.id.cloud_music_new_song_content_view_setting_btn);
        mutiSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取新歌速递数据
                if(newSongListView.getAdapter()!=null){
                    mCallBack.cloudMusicNewSongContentViewDidMutiSelect(BACloudMusicNewSongContentView.this, ((BACloudMusicNewSongListViewAdapter)newSongListView.getAdapter()).getNewSongListDataHolder());
                }
            }
        });

        // 筛选区
        screenTextView = (TextView) cloudMusicNewSongView.findViewById(R.id.cloud_music_new_song_screen_condition_text_view);
        // This starting label matches the default "nd" and is the same text the filter callback
        // sets for that code.
        screenTextView.setText("地区:内地");

        // 获取音乐列表
        BADataCenter.getInstance().fetchCloudSourceNewSong(newSongType, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object dataObject, boolean isSuccess, Throwable error) {
                // The reply can arrive after the fragment has been detached. In that case
                // getActivity() is null and the result is dropped without touching any views.
                if(getActivity()!=null) {
                    if (isSuccess) {
                        newSongListView.setAdapter(new BACloudMusicNewSongListViewAdapter(getContext(), (BACloudSourceNewSongListDataHolder) dataObject));
                    } else {
                        ToastUtil.showToast(getActivity(), "获取新歌速递失败", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        // 防止穿透处理
        cloudMusicNewSongView.setOnClickListener(new View.OnClickListener() {
            // An empty handler makes the root view consume taps, so they do not reach whatever
            // lies underneath it.
            @Override
            public void onClick(View v) {

            }
        });

        return ViewPagerFrameLayout.wrap(cloudMusicNewSongView);
    }

    /**
     * Returns true only after onCreateView has run and at least one fetch has succeeded.
     */
    public boolean isGridViewHasAdapter(){
        return newSongListView != null && newSongListView.getAdapter() != null;
    }

    @Override
    public void onRefresh() {
        BADataCenter.getInstance().fetchCloudSourceNewSong(newSongType, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object dataObject, boolean isSuccess, Throwable error) {
                if(getActivity()!=null) {
                    if (isSuccess) {
                        newSongListView.setAdapter(new BACloudMusicNewSongListViewAdapter(getContext(), (BACloudSourceNewSongListDataHolder) dataObject));
                    } else {
                        ToastUtil.showToast(getActivity(), "获取新歌速递失败", Toast.LENGTH_SHORT);
                    }
                    // Stops the spinner after both success and failure, but only while the
                    // fragment is attached.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /** 返回按钮事件处理 */
    private void backBtnDidAction(){
        getFragmentManager().popBackStack();
    }

    /** 筛选选择了类型代理处理 */
    @Override
    public void newSongScreenPopViewDidSelectScreenType(String newSongScreenType) {
        // The new code is stored before the refetch so that later refreshes keep using it.
        newSongType = newSongScreenType;
        // A code that no case matches leaves the previous label in place, but the list is still
        // refetched with that code.
        switch(newSongType){
            case "nd":
                screenTextView.setText("地区:内地");
                break;
            case "gt":
                screenTextView.setText("地区:港台");
                break;
            case "eu":
                screenTextView.setText("地区:欧美");
                break;
            case "k":
                screenTextView.setText("地区:韩国");
                break;
            case "j":
                screenTextView.setText("地区:日本");
                break;
        }
        // Refetches the list directly rather than through a swipe gesture. The callback still
        // calls setRefreshing(false) when it finishes.
        onRefresh();
    }
}
