/*
 * Lists the current channel's timers, one row per BATimerInfoDataHolder from a
 * BATimerListDataHolder. Each row shows the action and time, the repeat weekdays, the special date
 * and an enable switch. Tapping the switch flips the holder's timerEnable between "enable" and
 * "disable". It then sends the whole timer as JSON through BADataCenter.modifyTimer for
 * BADataCenter's currentChannelID. The asynchronous reply either updates the icon or reverts the
 * string and shows a toast.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BATimerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATimerListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BASettingTimerTimerListViewAdapter extends BaseAdapter {

    // UI
    private LayoutInflater mInflater;

    // 内部类
    private static class ViewHolder {
        public TextView timerTypeTextView;
        public TextView repeatDayTextView;
        public TextView specialDayTextView;
        public ImageView timerSwitchImageView;
    }

    // 数据
    private BATimerListDataHolder timerListDataHolder;
    public BATimerListDataHolder getTimerListDataHolder() {
        return timerListDataHolder;
    }

    public BASettingTimerTimerListViewAdapter(Context context, BATimerListDataHolder timerListDataHolder) {
        mInflater = LayoutInflater.from(context);
        this.timerListDataHolder = timerListDataHolder;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return timerListDataHolder.timerListCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same BATimerInfoDataHolder that getView binds and the switch listener
        // mutates.
        return timerListDataHolder.timerInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The view is inflated once, and the three labels and the switch are cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_setting_timer_list_item_view, parent, false);
            viewHolder.timerTypeTextView = (TextView) convertView.findViewById(R.id.setting_timer_time_list_item_timer_type_text_view);
            viewHolder.repeatDayTextView = (TextView) convertView.findViewById(R.id.setting_timer_time_list_item_timer_repeat_day_text_view);
            viewHolder.specialDayTextView = (TextView) convertView.findViewById(R.id.setting_timer_time_list_item_timer_special_day_text_view);
            viewHolder.timerSwitchImageView = (ImageView) convertView.findViewById(R.id.setting_timer_time_list_item_switch_image_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BATimerInfoDataHolder timerInfoDataHolder = timerListDataHolder.timerInfoDataHolderWithIndex(position);
        // preSetTime must be colon-separated with at least two integer parts, or the index and
        // parseInt calls below throw.
        String[] components = timerInfoDataHolder.preSetTime.split(":");
        // A part below 10 is rebuilt with a leading zero, so "9:5" gives "09:05", and "09" parses
        // to 9 and comes out as "09" again. Parts of 10 or more are kept as written. Exactly
        // "open" gives 开机; anything else gives 关机.
        String timerTypeText = "定时" + (timerInfoDataHolder.actionName.equals("open") ? "开机" : "关机") + "时间: " + (Integer.parseInt(components[0]) < 10 ? "0"+Integer.parseInt(components[0]) : components[0]) + ":" + (Integer.parseInt(components[1]) < 10 ? "0"+Integer.parseInt(components[1]) : components[1]);
        viewHolder.timerTypeTextView.setText(timerTypeText);
        // The same weekday bitmask as the repeat-day picker: "96" sets 0x20 and 0x40 and renders
        // "周六 周日".
        int repeatedDay = Integer.parseInt(timerInfoDataHolder.circleDay);
        String repeatDaytext = (((repeatedDay & 0x01) > 0) ? "周一 " : "") +
                (((repeatedDay & 0x02) > 0) ? "周二 " : "") +
                (((repeatedDay & 0x04) > 0) ? "周三 " : "") +
                (((repeatedDay & 0x08) > 0) ? "周四 " : "") +
                (((repeatedDay & 0x10) > 0) ? "周五 " : "") +
                (((repeatedDay & 0x20) > 0) ? "周六 " : "") +
                (((repeatedDay & 0x40) > 0) ? "周日" : "");
        viewHolder.repeatDayTextView.setText(repeatDaytext);
        viewHolder.specialDayTextView.setText(timerInfoDataHolder.specialDay);
        // Only the exact string "enable" shows setting_party_state_01; every other value shows
        // setting_party_state_00.
        viewHolder.timerSwitchImageView.setImageResource(timerInfoDataHolder.timerEnable.equals("enable") ? R.drawable.setting_party_state_01 : R.drawable.setting_party_state_00);
        // A new listener is set on every bind and replaces the one left from the row's previous
        // position. The listener captures the final holder for this position.
        viewHolder.timerSwitchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The current string picks the branch, and toJSONObject runs after the flip, so
                // the request body carries the new timerEnable value.
                if (timerInfoDataHolder.timerEnable.equals("enable")) {
                    // The local state is flipped before the request is sent and restored when
                    // the request fails; only the icon waits for success.
                    timerInfoDataHolder.timerEnable = "disable";
                    // 修改当前频道的定时器
                    BADataCenter.getInstance().modifyTimer(BADataCenter.getInstance().currentChannelID, timerInfoDataHolder.toJSONObject(), new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable error) {
                            // Only the successfully flag is read; response and error are ignored.
                            if (successfully) {
                                ((ImageView) v).setImageResource(R.drawable.setting_party_state_00);
                            } else {
                                // The holder goes back to "enable" to match the icon, which never
                                // changed, and the toast reports that turning the timer off
                                // failed.
                                timerInfoDataHolder.timerEnable = "enable";
                                ToastUtil.showToast(mInflater.getContext(), "定时器关闭失败", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    // This mirrors the disable path: the flip to "enable" happens before the JSON
                    // is built.
                    timerInfoDataHolder.timerEnable = "enable";
                    // 修改当前频道的定时器
                    BADataCenter.getInstance().modifyTimer(BADataCenter.getInstance().currentChannelID, timerInfoDataHolder.toJSONObject(), new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable error) {
                            if (successfully) {
                                ((ImageView) v).setImageResource(R.drawable.setting_party_state_01);
                            } else {
                                // The holder goes back to "disable", and the toast reports that
                                // turning the timer on failed.
                                timerInfoDataHolder.timerEnable = "disable";
                                ToastUtil.showToast(mInflater.getContext(), "定时器打开失败", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }

            }
        });

        return convertView;
    }

}
