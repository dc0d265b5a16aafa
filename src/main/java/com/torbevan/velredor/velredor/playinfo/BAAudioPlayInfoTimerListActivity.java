/*
 * Shows and sets the delayed power-off of the current channel. onRefresh reads the timer from
 * BADataCenter and rebuilds the list adapter with the chosen delay and the minutes left. A tap
 * sends the delay for that row and closes the screen once the change succeeds.
 */
package com.torbevan.velredor.velredor.playinfo;

import android.view.View;
import android.widget.AdapterView;

import com.torbevan.velredor.velredor.adapter.BAAudioPlayInfoTimerListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONObject;

/**
 * 定时关机：列出 从不关机/10/30/60/120 分钟后关闭，显示当前房间的剩余时间；点击一行即设置延时关机
 */
public class BAAudioPlayInfoTimerListActivity extends BAAudioPlayInfoListActivity {

    /**
     * Delay in minutes for each row, by position. Row 3 sends "60" with the timer enabled. Tapped
     * positions index this array directly, so the list's rows must follow this order and count.
     */
    private static final String[] CLOSE_TIMES = {"0", "10", "30", "60", "120"};

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only row 0 disables the timer; it still sends "0" as the time.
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

    @Override
    public void onRefresh() {
        BADataCenter.getInstance().fetchDelayCloseTimer(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObj, boolean successfully, Throwable throwable) {
                // These defaults mean "no timer". They are used when the timer is off and also
                // when the fetch fails, so the list is still built either way.
                String closeTime = "0";
                String remainTime = "0";
                if (successfully) {
                    JSONObject arg = (JSONObject) responseObj;
                    if ("true".equals(arg.optString("timerEnable"))) {
                        // Values are read only when timerEnable is the string "true". The
                        // remaining time uses integer division, so 150 seconds shows as 2 and
                        // anything under 60 seconds as 0.
                        closeTime = arg.optString("delayCloseAfterTimes", "0");
                        // 主机给出剩余秒数，列表按分钟显示
                        remainTime = String.valueOf(arg.optInt("remainTime") / 60);
                    }
                } else {
                    ToastUtil.showToast(BAAudioPlayInfoTimerListActivity.this, "获取定时关机失败", 0);
                }
                // The adapter is rebuilt after every reply, including failures, and then the
                // spinner is stopped.
                listView.setAdapter(new BAAudioPlayInfoTimerListViewAdapter(BAAudioPlayInfoTimerListActivity.this, closeTime, remainTime));
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
