package com.torbevan.velredor.velredor.playinfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAAudioPlayInfoTimerListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONObject;

/**
 * 定时关机：列出 从不关机/10/30/60/120 分钟后关闭，显示当前房间的剩余时间；点击一行即设置延时关机
 */
public class BAAudioPlayInfoTimerListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String[] CLOSE_TIMES = {"0", "10", "30", "60", "120"};

    private ListView timerListView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_audio_play_info_collection_list_activity);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        timerListView = (ListView) findViewById(R.id.audio_play_info_collection_list_view_list_view);
        ImageButton backBtn = (ImageButton) findViewById(R.id.audio_play_info_collection_list_view_back_image_btn);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.audio_play_info_collection_list_view_list_refresh_view);
        refreshLayout.setOnRefreshListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String timerEnable = position == 0 ? "false" : "true";
                BADataCenter.getInstance().modifyDelayCloseTimer(BADataCenter.getInstance().currentChannelID, timerEnable, CLOSE_TIMES[position], new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseObj, boolean successfully, Throwable throwable) {
                        if (successfully) {
                            ToastUtil.showToast(BAAudioPlayInfoTimerListActivity.this, "定时关机设置成功", 0);
                            finish();
                        } else {
                            ToastUtil.showToast(BAAudioPlayInfoTimerListActivity.this, "定时关机设置失败，请重试。", 0);
                        }
                    }
                });
            }
        });

        onRefresh();
    }

    @Override
    public void onRefresh() {
        BADataCenter.getInstance().fetchDelayCloseTimer(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObj, boolean successfully, Throwable throwable) {
                String closeTime = "0";
                String remainTime = "0";
                if (successfully) {
                    JSONObject arg = (JSONObject) responseObj;
                    if ("true".equals(arg.optString("timerEnable"))) {
                        closeTime = arg.optString("delayCloseAfterTimes", "0");
                        // 主机给出剩余秒数，列表按分钟显示
                        remainTime = String.valueOf(arg.optInt("remainTime") / 60);
                    }
                } else {
                    ToastUtil.showToast(BAAudioPlayInfoTimerListActivity.this, "获取定时关机失败", 0);
                }
                timerListView.setAdapter(new BAAudioPlayInfoTimerListViewAdapter(BAAudioPlayInfoTimerListActivity.this, closeTime, remainTime));
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
