/*
 * Backs a fixed list of seven weekday rows for choosing the days on which a timer repeats. Each
 * row's checkbox is drawn from one int bitmask: bit 0x01 is Monday (周一), and each later row uses
 * the next bit, up to 0x40 for Sunday (周日). setRepeatDay replaces the mask and calls
 * notifyDataSetChanged so the visible rows redraw. The adapter itself never changes the mask, so a
 * caller that toggles a day must compute the new value and pass it back.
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

import com.torbevan.velredor.velredor.R;

public class BASettingTimerRepeatDayListViewAdapter extends BaseAdapter {

    // UI
    private LayoutInflater mInflater;

    // 内部类
    private static class ViewHolder {
        public TextView repeatDayTextView;
        public ImageView repeatDaySelectView;
    }

    // 数据
    private int repeatDay = 0;
    public int getRepeatDay() {
        return repeatDay;
    }
    public void setRepeatDay(int repeatDay) {
        this.repeatDay = repeatDay;
        this.notifyDataSetChanged();
    }

    public BASettingTimerRepeatDayListViewAdapter(Context context, int repeatDay) {
        mInflater = LayoutInflater.from(context);
        this.repeatDay = repeatDay;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped and never passed on to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // Always seven rows, one per weekday, whatever the mask holds.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object or distinct id, so callers identify the day by its position
        // alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The view is inflated once, and the switch image and label are cached in the tag for
            // later reuse.
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_setting_timer_repeat_day_list_item_view, parent, false);
            viewHolder.repeatDaySelectView = (ImageView) convertView.findViewById(R.id.setting_timer_time_pick_repeat_day_list_item_switch_image_view);
            viewHolder.repeatDayTextView = (TextView) convertView.findViewById(R.id.setting_timer_time_pick_repeat_day_list_item_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置数据
        switch (position) {
            case 0:
                viewHolder.repeatDayTextView.setText("周一");
                viewHolder.repeatDaySelectView.setImageResource((repeatDay & 0x01) > 0 ? R.drawable.select_box_01 : R.drawable.select_box_00);
                break;

            case 1:
                viewHolder.repeatDayTextView.setText("周二");
                viewHolder.repeatDaySelectView.setImageResource((repeatDay & 0x02) > 0 ? R.drawable.select_box_01 : R.drawable.select_box_00);
                break;

            case 2:
                viewHolder.repeatDayTextView.setText("周三");
                viewHolder.repeatDaySelectView.setImageResource((repeatDay & 0x04) > 0 ? R.drawable.select_box_01 : R.drawable.select_box_00);
                break;

            case 3:
                viewHolder.repeatDayTextView.setText("周四");
                viewHolder.repeatDaySelectView.setImageResource((repeatDay & 0x08) > 0 ? R.drawable.select_box_01 : R.drawable.select_box_00);
                break;

            case 4:
                viewHolder.repeatDayTextView.setText("周五");
                viewHolder.repeatDaySelectView.setImageResource((repeatDay & 0x10) > 0 ? R.drawable.select_box_01 : R.drawable.select_box_00);
                break;

            case 5:
                viewHolder.repeatDayTextView.setText("周六");
                viewHolder.repeatDaySelectView.setImageResource((repeatDay & 0x20) > 0 ? R.drawable.select_box_01 : R.drawable.select_box_00);
                break;

            case 6:
                viewHolder.repeatDayTextView.setText("周日");
                viewHolder.repeatDaySelectView.setImageResource((repeatDay & 0x40) > 0 ? R.drawable.select_box_01 : R.drawable.select_box_00);
                break;
        }
        return convertView;
    }

}
