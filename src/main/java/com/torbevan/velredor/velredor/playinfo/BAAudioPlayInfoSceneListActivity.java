/*
 * Lists the scenes of the current channel and runs one when its row is tapped. onRefresh fetches
 * the scene list from BADataCenter and installs a new adapter on success. onItemClick takes the
 * tapped row's scene from that adapter and asks BADataCenter to execute it on the same channel.
 * The screen closes once execution succeeds and shows a retry message otherwise.
 */
package com.torbevan.velredor.velredor.playinfo;

import android.view.View;
import android.widget.AdapterView;

import com.torbevan.velredor.velredor.adapter.BAAudioPlayInfoSceneListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BASceneInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASceneListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

/**
 * 场景列表：列出主机的场景，点击一行即执行该场景
 */
public class BAAudioPlayInfoSceneListActivity extends BAAudioPlayInfoListActivity {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item is cast to a scene holder. A null item ends the tap without sending
        // any request.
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

    @Override
    public void onRefresh() {
        BADataCenter.getInstance().fetchSceneList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObj, boolean successfully, Throwable throwable) {
                if (successfully) {
                    listView.setAdapter(new BAAudioPlayInfoSceneListViewAdapter(BAAudioPlayInfoSceneListActivity.this, (BASceneListDataHolder) responseObj));
                } else {
                    ToastUtil.showToast(BAAudioPlayInfoSceneListActivity.this, "获取场景列表失败", 0);
                }
                // Runs after both success and failure, so a pull's spinner always stops. On
                // failure the previous adapter stays in place.
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
