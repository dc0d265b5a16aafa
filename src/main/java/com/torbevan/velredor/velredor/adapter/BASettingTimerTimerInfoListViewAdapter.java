/*
 * Shows the editable fields of one timer as five fixed rows: special date, repeat days, ringtone,
 * power action and name. All of them are read from a single BATimerInfoDataHolder. The modify
 * methods write into that holder, and all except modifyPreSetTime call notifyDataSetChanged so the
 * rows redraw. The getters hand the current values back to the caller. A null holder passed to the
 * constructor is replaced with a fresh BATimerInfoDataHolder, so reads start from a real object.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BALocalMediaInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATimerInfoDataHolder;

public class BASettingTimerTimerInfoListViewAdapter extends BaseAdapter {

    // UI
    private LayoutInflater mInflater;

    // 内部类
    private static class NormalViewHolder {
        public TextView timerInfoTextView;
        public ImageView timerInfoSwitchImageView;
        public ImageView timerInfoMoreImageView;
    }
    /**
     * A recycled view tagged with this holder is not reused by getView; a fresh normal row is
     * inflated in its place.
     */
    private static class DateViewHolder {
        public TimePicker timePicker;
    }

    // 数据
    public BATimerInfoDataHolder timerInfoDataHolder = null;
    public String timerName() {
        return timerInfoDataHolder.timerName;
    }
    public void modifyTimerName(String timerName) {
        timerInfoDataHolder.timerName = timerName;
        this.notifyDataSetChanged();
    }
    public String preSetTime() {
        return timerInfoDataHolder.preSetTime;
    }
    /**
     * No redraw is needed here, because none of the five rows shows the preset time.
     */
    public void modifyPreSetTime(String preSetTime) {
        timerInfoDataHolder.preSetTime = preSetTime;
    }
    /**
     * Returns circleDay, the weekday bitmask written as decimal text; getView parses it with
     * Integer.parseInt.
     */
    public String cicleDay() {
        return timerInfoDataHolder.circleDay;
    }
    public void modifyTimerCircleDay(String circleDay) {
        timerInfoDataHolder.circleDay = circleDay;
        this.notifyDataSetChanged();
    }
    public String specialDay() {
        return timerInfoDataHolder.specialDay;
    }
    public void modifyTimerSpecialDate(String specialDate) {
        timerInfoDataHolder.specialDay = specialDate;
        this.notifyDataSetChanged();
    }
    public String actionName() {
        return timerInfoDataHolder.actionName;
    }
    public void modifyActionName(String actionName) {
        timerInfoDataHolder.actionName = actionName;
        this.notifyDataSetChanged();
    }
    public BALocalMediaInfoDataHolder mediaInfoDataHolder() {
        return timerInfoDataHolder.mediaInfo;
    }
    public void modifyMedia(BALocalMediaInfoDataHolder media) {
        timerInfoDataHolder.mediaInfo = media;
        this.notifyDataSetChanged();
    }

    public BASettingTimerTimerInfoListViewAdapter(Context context, BATimerInfoDataHolder timerInfoDataHolder) {
        mInflater = LayoutInflater.from(context);
        if (timerInfoDataHolder != null) {
            this.timerInfoDataHolder = timerInfoDataHolder;
        } else {
            this.timerInfoDataHolder = new BATimerInfoDataHolder();
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped rather than passed on to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // Five rows, matching switch cases 0 to 4 in getView.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NormalViewHolder viewHolder = null;

            // A convertView tagged with a DateViewHolder is treated like an empty slot, so the
            // cast in the else branch only ever sees a NormalViewHolder.
            if (convertView == null || convertView.getTag() instanceof DateViewHolder) {
                viewHolder = new NormalViewHolder();
                convertView = mInflater.inflate(R.layout.ba_setting_timer_info_normal_item_view, parent, false);
                viewHolder.timerInfoTextView = (TextView) convertView.findViewById(R.id.setting_timer_time_pick_normal_item_text_view);
                viewHolder.timerInfoSwitchImageView = (ImageView) convertView.findViewById(R.id.setting_timer_time_pick_normal_item_switch_image_view);
                viewHolder.timerInfoMoreImageView = (ImageView) convertView.findViewById(R.id.setting_timer_time_pick_normal_item_more_image_view);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (NormalViewHolder) convertView.getTag();
            }

            // 设置数据
            switch (position) {
                case 0:
                    // TextUtils.isEmpty covers both null and "", and either one shows 无.
                    viewHolder.timerInfoTextView.setText("特殊日期: " + ((!TextUtils.isEmpty(timerInfoDataHolder.specialDay)) ? timerInfoDataHolder.specialDay : "无"));
                    viewHolder.timerInfoSwitchImageView.setVisibility(View.GONE);
                    break;

                case 1:
                    // circleDay must hold a decimal integer, because parseInt throws
                    // NumberFormatException on null or non-numeric text. For example, "3" sets
                    // 0x01 and 0x02 and renders "周一 周二 ".
                    int repeatedDay = Integer.parseInt(timerInfoDataHolder.circleDay);

                    // Days are appended from Monday to Sunday in bit order, each followed by a
                    // space except Sunday.
                    String repeatedDaystrings = (((repeatedDay & 0x01) > 0) ? "周一 " : "") +
                            (((repeatedDay & 0x02) > 0) ? "周二 " : "") +
                            (((repeatedDay & 0x04) > 0) ? "周三 " : "") +
                            (((repeatedDay & 0x08) > 0) ? "周四 " : "") +
                            (((repeatedDay & 0x10) > 0) ? "周五 " : "") +
                            (((repeatedDay & 0x20) > 0) ? "周六 " : "") +
                            (((repeatedDay & 0x40) > 0) ? "周日" : "");

                    viewHolder.timerInfoTextView.setText("重复: " + repeatedDaystrings);
                    viewHolder.timerInfoSwitchImageView.setVisibility(View.GONE);
                    break;

                case 2:
                    // When no media is set, the row reads 铃声: 无.
                    if (timerInfoDataHolder.mediaInfo != null) {
                        BALocalMediaInfoDataHolder mediaInfo = timerInfoDataHolder.mediaInfo;
                        if (mediaInfo != null) {
                            viewHolder.timerInfoTextView.setText("铃声: " + mediaInfo.mediaName);
                        } else {
                            viewHolder.timerInfoTextView.setText("铃声: " + "无");
                        }
                    } else {
                        viewHolder.timerInfoTextView.setText("铃声: " + "无");
                    }

                    viewHolder.timerInfoSwitchImageView.setVisibility(View.GONE);
                    break;

                case 3:
                    // Only the exact string "close" shows 定时关; every other value, "open" included,
                    // shows 定时开. actionName must be non-null for equals to be called.
                    viewHolder.timerInfoTextView.setText("定时开关机: " + (timerInfoDataHolder.actionName.equals("close") ? "定时关" : "定时开"));
                    viewHolder.timerInfoSwitchImageView.setVisibility(View.GONE);
                    break;

                case 4:
                    // String concatenation turns a null timerName into the text "null".
                    viewHolder.timerInfoTextView.setText("定时器名称: " + timerInfoDataHolder.timerName);
                    viewHolder.timerInfoSwitchImageView.setVisibility(View.GONE);
                    break;
            }

        return convertView;
    }

}
