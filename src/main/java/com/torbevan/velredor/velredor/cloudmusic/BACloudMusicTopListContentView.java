/*
 * Shows the available top lists in a pull-to-refresh list. The lists are fetched from BADataCenter
 * when the view is created and again on each pull. Each successful fetch replaces the whole
 * adapter. A tapped entry is handed to mCallBack, so the host decides what opens next.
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
import android.widget.ListView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicTopListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;
import com.torbevan.velredor.velredor.widget.ViewPagerFrameLayout;

public class BACloudMusicTopListContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    public interface Callback {
        void topListContentViewDidSelectTopInfo(BACloudSourceTopInfoDataHolder topInfoDataHolder);
    }

    /**
     * Must be set before the user taps an entry, since the item click uses it without a null
     * check.
     */
    public Callback mCallBack;

    private View topListContentView;
    private ListView topListView;
    private SwipeRefreshLayout refreshLayout;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        topListContentView = inflater.inflate(R.layout.ba_cloud_music_rank_list_view, container, false);
        topListView = (ListView)topListContentView.findViewById(R.id.cloud_music_rank_list_view);
        refreshLayout = topListContentView.findViewById(R.id.cloud_music_rank_list_refresh_view);
        refreshLayout.setOnRefreshListener(this);

        // Loads the lists once on view creation. This first load does not show the refresh
        // spinner.
        BADataCenter.getInstance().fetchCloudSourceTopList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseContent, boolean isResponseValid, Throwable error) {
                // Skips the response if the fragment is no longer attached, because getContext()
                // would then be null.
                if (getActivity() != null) {
                    if (isResponseValid) {
                        BACloudMusicTopListViewAdapter topListViewAdapter = new BACloudMusicTopListViewAdapter(getContext(), (BACloudSourceTopListDataHolder)responseContent);
                        // A new adapter is built from the fetched holder instead of updating the
                        // old one.
                        topListView.setAdapter(topListViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(), "获取榜单列表失败", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BACloudSourceTopInfoDataHolder topInfoDataHolder = (BACloudSourceTopInfoDataHolder) adapterView.getAdapter().getItem(i);
                mCallBack.topListContentViewDidSelectTopInfo(topInfoDataHolder);
            }
        });


        // The returned view is the wrapper around the inflated layout, not the layout itself.
        return ViewPagerFrameLayout.wrap(topListContentView);
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    public void onRefresh() {
        // Repeats the initial fetch.
        BADataCenter.getInstance().fetchCloudSourceTopList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseContent, boolean isResponseValid, Throwable error) {
                if (getActivity() != null) {
                    if (isResponseValid) {
                        BACloudMusicTopListViewAdapter topListViewAdapter = new BACloudMusicTopListViewAdapter(getContext(), (BACloudSourceTopListDataHolder)responseContent);
                        topListView.setAdapter(topListViewAdapter);
                        // Stops the spinner on success; the failure branch stops it too, so the
                        // spinner never stays stuck on either result while the fragment is
                        // attached.
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setRefreshing(false);
                        ToastUtil.showToast(getContext(), "获取榜单列表失败", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
}
