package com.torbevan.velredor.velredor.playinfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAAudioPlayInfoSceneListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BASceneInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASceneListDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

/**
 * 场景列表：列出主机的场景，点击一行即执行该场景
 */
public class BAAudioPlayInfoSceneListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView sceneListView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_audio_play_info_collection_list_activity);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        sceneListView = (ListView) findViewById(R.id.audio_play_info_collection_list_view_list_view);
        ImageButton backBtn = (ImageButton) findViewById(R.id.audio_play_info_collection_list_view_back_image_btn);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.audio_play_info_collection_list_view_list_refresh_view);
        refreshLayout.setOnRefreshListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BASceneInfoDataHolder infoDataHolder = (BASceneInfoDataHolder) parent.getAdapter().getItem(position);
                if (infoDataHolder == null) {
                    return;
                }
                BADataCenter.getInstance().executeScene(BADataCenter.getInstance().currentChannelID, infoDataHolder.sceneID, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseObj, boolean successfully, Throwable throwable) {
                        if (successfully) {
                            ToastUtil.showToast(BAAudioPlayInfoSceneListActivity.this, "场景已执行", 0);
                            finish();
                        } else {
                            ToastUtil.showToast(BAAudioPlayInfoSceneListActivity.this, "场景执行失败，请重试。", 0);
                        }
                    }
                });
            }
        });

        onRefresh();
    }

    @Override
    public void onRefresh() {
        BADataCenter.getInstance().fetchSceneList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObj, boolean successfully, Throwable throwable) {
                if (successfully) {
                    sceneListView.setAdapter(new BAAudioPlayInfoSceneListViewAdapter(BAAudioPlayInfoSceneListActivity.this, (BASceneListDataHolder) responseObj));
                } else {
                    ToastUtil.showToast(BAAudioPlayInfoSceneListActivity.this, "获取场景列表失败", 0);
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
