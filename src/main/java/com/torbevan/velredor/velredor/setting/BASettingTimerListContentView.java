/*
 * Shows the timer list of BADataCenter's current channel. When the view is created, and on each
 * pull-to-refresh, the list is fetched and a new adapter is installed from the reply. Tapping a
 * row hands that timer to the host for editing. A long press asks for confirmation, deletes the
 * timer and then reloads through onRefresh. The back and new-timer buttons only notify the host
 * through Callback, and that callback must be set before the user interacts.
 */
package com.torbevan.velredor.velredor.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingTimerTimerListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BATimerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATimerListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BASettingTimerListContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View contentView;
    private ImageButton backBtn;
    private Button newTimerBtn;

    private ListView timerListView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The host receives each event together with this fragment; the modify callback also gets the
     * tapped timer's holder.
     */
    public interface Callback{
        //回调进行处理
        void settingTimerListContentViewBackBtnDidAction(BASettingTimerListContentView self);
        //添加新定时器闹钟
        void settingTimerListContentViewNewTimerDidAction(BASettingTimerListContentView self);
        //修改定时器闹钟
        void settingTimerListContentViewModifyTimerDidAction(BASettingTimerListContentView self, BATimerInfoDataHolder timerInfoDataHolder);
    }

    public Callback mCallBack;

    public void setmCallBack(Callback callBack) {
        this.mCallBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_setting_timer_list_view, container, false);
        backBtn = (ImageButton)contentView.findViewById(R.id.setting_timer_list_view_back_image_btn);
        newTimerBtn = (Button)contentView.findViewById(R.id.setting_timer_list_view_setting_image_btn);
        timerListView = (ListView)contentView.findViewById(R.id.setting_timer_list_view_list_view);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.setting_timer_list_view_list_refresh_view);
        refreshLayout.setOnRefreshListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back handler checks for a missing callback; the new-timer, row-tap and
                // other handlers call it directly.
                if(mCallBack != null) {
                    mCallBack.settingTimerListContentViewBackBtnDidAction(BASettingTimerListContentView.this);
                }
            }
        });

        newTimerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.settingTimerListContentViewNewTimerDidAction(BASettingTimerListContentView.this);
            }
        });

        // The first load. The list has no adapter, and so no rows, until this succeeds; on failure
        // the toast asks the user to pull down to retry.
        BADataCenter.getInstance().fetchTimerList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // The reply can arrive after the fragment is detached, in which case it is ignored.
                if (getContext() == null){
                    return;
                }
                if (successfully){
                    // Each success replaces the whole adapter with one built from the reply, which
                    // is cast to BATimerListDataHolder.
                    timerListView.setAdapter(new BASettingTimerTimerListViewAdapter(getContext(), (BATimerListDataHolder)response));
                }
                else{
                    ToastUtil.showToast(getContext(), "获取定时器列表失败，请下拉刷新。",0);
                }
            }
        });

        timerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is cast to BATimerInfoDataHolder and passed on unchanged; the
                // editing itself happens in the host.
                mCallBack.settingTimerListContentViewModifyTimerDidAction(BASettingTimerListContentView.this, (BATimerInfoDataHolder)parent.getAdapter().getItem(position));
            }
        });

        timerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                final BATimerInfoDataHolder timerInfoDataHolder = (BATimerInfoDataHolder) parent.getAdapter().getItem(position);
                TextView txtView = new TextView(getContext());
                txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                txtView.setText("温馨提示");
                txtView.setTextSize(20.0f);
                txtView.setPadding(40, 40, 40, 40);
                txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                        .setCustomTitle(txtView)
                        .setMessage("您确定要删除此定时器吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The item was looked up at the long press, so a refresh in
                                // between does not change which timer is deleted.
                                BADataCenter.getInstance().delTimer(BADataCenter.getInstance().currentChannelID, timerInfoDataHolder.timerID, new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                        if (successfully) {
                                            // On success the list is reloaded through the same
                                            // path as a pull-to-refresh.
                                            onRefresh();
                                        } else {
                                            ToastUtil.showToast(getContext(), "删除定时器失败，请重试。", 0);
                                        }
                                    }
                                });
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                // Returning true consumes the long press, so the row's normal click does not also
                // open the editor.
                return true;
            }
        });
        return contentView;
    }


    /**
     * Called by SwipeRefreshLayout on pull-down and after a successful delete, and it always
     * fetches the list again from the server.
     */
    @Override
    public void onRefresh() {
        //每次下拉刷新的时候。 都要重新获取 timer 的列表。
        BADataCenter.getInstance().fetchTimerList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // A reply that arrives after the fragment is detached is dropped, and the spinner
                // is not reset in that case.
                if (getContext() == null){
                    return;
                }
                if (successfully){
                    timerListView.setAdapter(new BASettingTimerTimerListViewAdapter(getContext(), (BATimerListDataHolder)response));
                }
                else{
                    ToastUtil.showToast(getContext(), "获取定时器列表失败，请下拉刷新。",0);
                }

                // Stops the spinner after both success and failure, so a failed pull can simply be
                // repeated.
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
