/*
 * Shows the cloud radio screen: a category list beside a grid of stations, with pull-to-refresh.
 * One fetch from BADataCenter returns a BACloudSourceRadioStationDataHolder, and both adapters are
 * built from it. Tapping a category passes its position to both adapters and stores it in
 * list_position. A refresh rebuilds both adapters from fresh data and reapplies that position.
 * Tapping a station asks the data center to play it on the current channel. The settings button
 * goes to the optional callback, and the back button pops the back stack.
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
import android.widget.ListView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicRadioCategoryListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACloudMusicRadioGridViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadioStationDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadionStationInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BACloudMusicRadioContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * May stay null; the settings handler checks for null before calling it.
     */
    public Callback mCallBack;

    private View cloudMusicRadioView;
    private ImageButton backBtn;
    private ImageButton settingBtn;
    private ListView categoryListView;

    private GridView radioGridView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Position of the last tapped category, kept so a refresh can restore it. It starts at 0,
     * which matches the 0 passed to the grid adapter when it is first built.
     */
    int list_position = 0;

    public interface Callback {
        void cloudRadioContentViewSettingBtnDidAction(BACloudMusicRadioContentView contentView);
    }

    public BACloudMusicRadioContentView(){

        super();
    }

    public void setmCallBack(Callback callBack){

        this.mCallBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.cloudMusicRadioView = inflater.inflate(R.layout.ba_cloud_music_radio_view, container, false);

        this.backBtn = (ImageButton)this.cloudMusicRadioView.findViewById(R.id.cloud_music_radio_content_view_back_btn);
        this.settingBtn = (ImageButton)this.cloudMusicRadioView.findViewById(R.id.cloud_music_radio_content_view_setting_btn);

        this.refreshLayout = (SwipeRefreshLayout)this.cloudMusicRadioView.findViewById(R.id.cloud_music_radio_grid_refresh_view);
        // A swipe gesture calls this fragment's onRefresh, which fetches the list again.
        this.refreshLayout.setOnRefreshListener(this);

        //初始化单选listview
        this.categoryListView = (ListView)this.cloudMusicRadioView.findViewById(R.id.cloud_music_radio_category_list_view);
        // The grid adapter gets the same index as the category list, so the two selections stay in
        // step.
        this.categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //保存选中的分类位置,刷新后恢复选中状态
                list_position = position;
                ((BACloudMusicRadioCategoryListViewAdapter)parent.getAdapter()).setCurrentSelectIndex(position);

                ((BACloudMusicRadioGridViewAdapter)radioGridView.getAdapter()).setCurrentSelectIndex(position);
            }
        });

        //初始化抓取系统网络电台列表
        this.radioGridView = (GridView)this.cloudMusicRadioView.findViewById(R.id.cloud_music_radio_grid_view);
        this.radioGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid item is a station holder. Its radioId is sent together with the data
                // center's currentChannelID.
                BACloudSourceRadionStationInfoDataHolder itemInfoDataHolder = (BACloudSourceRadionStationInfoDataHolder) parent.getItemAtPosition(position);
                BADataCenter.getInstance().playCloudRadioWithRadioID(BADataCenter.getInstance().currentChannelID, itemInfoDataHolder.radioId, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object json, boolean successfully, Throwable error) {
                        // Only failure gives feedback; a successful play shows nothing here.
                        if(!successfully){
                            ToastUtil.showToast(getActivity(), "播放电台失败,请重试.", Toast.LENGTH_SHORT);
                        }
                    }
                });

            }
        });

        // The fetch is asynchronous, and adapters are attached only in its callback. Until it
        // answers, the list and grid are empty.
        BADataCenter.getInstance().fetchCloudSourceRadio(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object json, boolean successfully, Throwable error) {
                // The response can arrive after the fragment is detached. In that case it returns
                // before touching the activity, the context or the views.
                if(getActivity() == null){
                    return;
                }
                if(successfully){
                    categoryListView.setAdapter(new BACloudMusicRadioCategoryListViewAdapter(getContext(), (BACloudSourceRadioStationDataHolder) json));
                    // The grid starts at index 0, the same initial value as list_position.
                    radioGridView.setAdapter(new BACloudMusicRadioGridViewAdapter(getActivity(),(BACloudSourceRadioStationDataHolder) json,0));
                }
                else{
                    ToastUtil.showToast(getActivity(), "获取电台信息失败", Toast.LENGTH_SHORT);
                }
            }
        });

        //设置返回按钮响应函数
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        //设置侧边栏按钮响应函数
        this.settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallBack != null){
                    mCallBack.cloudRadioContentViewSettingBtnDidAction(BACloudMusicRadioContentView.this);
                }
            }
        });
        //设置根视图截获点击事件，防止穿透到父类
        this.cloudMusicRadioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return this.cloudMusicRadioView;
    }

    /**
     * Fetches the radio data again and replaces both adapters, keeping the user's category.
     */
    @Override
    public void onRefresh() {

            BADataCenter.getInstance().fetchCloudSourceRadio(new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object json, boolean successfully, Throwable error) {
                    // Returns early when detached, so the spinner is not stopped in that case.
                    if(getActivity() == null){
                        return;
                    }

                    // Stops the spinner before checking the result, so it stops on both success
                    // and failure.
                    refreshLayout.setRefreshing(false);
                    if(successfully){
                        categoryListView.setAdapter(new BACloudMusicRadioCategoryListViewAdapter(getContext(), (BACloudSourceRadioStationDataHolder) json));
                        // The new adapters start at index 0 and are then set to list_position. For
                        // example, if category 3 was tapped before the refresh, both rebuilt
                        // adapters are set to index 3.
                        radioGridView.setAdapter(new BACloudMusicRadioGridViewAdapter(getActivity(),(BACloudSourceRadioStationDataHolder) json,0));
                        ((BACloudMusicRadioCategoryListViewAdapter)categoryListView.getAdapter()).setCurrentSelectIndex(list_position);
                        ((BACloudMusicRadioGridViewAdapter)radioGridView.getAdapter()).setCurrentSelectIndex(list_position);
                    }
                    else{
                        ToastUtil.showToast(getActivity(), "获取电台信息失败", Toast.LENGTH_SHORT);
                    }
                }
            });
    }
}
