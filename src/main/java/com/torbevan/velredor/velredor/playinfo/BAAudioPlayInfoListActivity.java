/*
 * Base screen for the lists opened from the play page. It inflates the shared list layout, wires
 * the back button to finish, sends pull-to-refresh to onRefresh and row taps to onItemClick, and
 * then calls onRefresh once so the list loads on open. Subclasses supply only onRefresh and
 * onItemClick. The ones shown stop the refreshLayout spinner when loading ends.
 */
package com.torbevan.velredor.velredor.playinfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;

/**
 * 播放页打开的列表页（场景、定时关机）：用收藏列表的布局，返回键关闭，下拉刷新调 onRefresh，点击一行交给 onItemClick
 */
public abstract class BAAudioPlayInfoListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    protected ListView listView;
    protected SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_audio_play_info_collection_list_activity);
        // Applied to the content frame's first child, so the layout shrinks to the visible area
        // when the soft keyboard shows in full screen.
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        listView = (ListView) findViewById(R.id.audio_play_info_collection_list_view_list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.audio_play_info_collection_list_view_list_refresh_view);
        refreshLayout.setOnRefreshListener(this);
        findViewById(R.id.audio_play_info_collection_list_view_back_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(this);

        // Called only after listView and refreshLayout are assigned, because subclass callbacks
        // use both fields.
        onRefresh();
    }
}
