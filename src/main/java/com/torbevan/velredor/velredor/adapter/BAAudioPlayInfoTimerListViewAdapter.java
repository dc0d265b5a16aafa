/*
 * Lists five fixed auto-off choices for playback: one that never closes and four that close after
 * 10, 30, 60 or 120 minutes. The constructor parses the chosen delay and the minutes left once.
 * getView then adds a remaining-time note only to the row whose delay equals the parsed delay.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;

public class BAAudioPlayInfoTimerListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Minutes of the active delay. It is 0 after a parse failure, which matches none of the timed
     * rows.
     */
    private int delayCloseTime = 0;
    private int remainTime = 0;

    /**
     * closeTime and remainTime are decimal minute strings. If either one fails to parse, both
     * fields are reset to 0, so for example ("30", "x") gives no remaining-time note on any row.
     */
    public BAAudioPlayInfoTimerListViewAdapter(Context context, String closeTime, String remainTime) {
        this.mInflater = LayoutInflater.from(context);

        try {
            delayCloseTime = Integer.parseInt(closeTime);
            this.remainTime = Integer.parseInt(remainTime);
        }
        catch (Exception ex) {
            delayCloseTime = 0;
            this.remainTime = 0;
            ex.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        // Fixed at five rows, which match cases 0 to 4 in getView.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object; the position alone tells them apart.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_audio_play_info_timer_list_item_view, parent, false);
            viewHolder.titleTextView = convertView.findViewById(R.id.audio_play_info_timer_list_item_title_text_view);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        switch (position) {
            case 0: {
                viewHolder.titleTextView.setText("从不关机");
            }
            break;
            case 1: {
                String titleText = "10分钟后关闭";
                // The note shows only while the minutes left fit inside this delay, and 0 minutes
                // left is shown as 1. For example, delay 10 with 7 left reads "(剩余7分钟)", delay 10
                // with 0 left shows 1, and delay 10 with 12 left shows no note.
                if (remainTime >= 0
                        && remainTime < 11
                        && delayCloseTime == 10) {
                    titleText += "(剩余" + (remainTime == 0? 1: remainTime)  + "分钟)";
                }
                viewHolder.titleTextView.setText(titleText);
            }
            break;
            case 2: {
                String titleText = "30分钟后关闭";
                if (remainTime >= 0
                        && remainTime < 31
                        && delayCloseTime == 30) {
                    titleText += "(剩余" + (remainTime == 0? 1: remainTime)  + "分钟)";
                }
                viewHolder.titleTextView.setText(titleText);
            }
            break;
            case 3: {
                String titleText = "60分钟后关闭";
                if (remainTime >= 0
                        && remainTime < 61
                        && delayCloseTime == 60) {
                    titleText += "(剩余" + (remainTime == 0? 1: remainTime)  + "分钟)";
                }
                viewHolder.titleTextView.setText(titleText);
            }
            break;
            case 4: {
                String titleText = "120分钟后关闭";
                if (remainTime >= 0
                        && remainTime < 121
                        && delayCloseTime == 120) {
                    titleText += "(剩余" + (remainTime == 0? 1: remainTime)  + "分钟)";
                }
                viewHolder.titleTextView.setText(titleText);
            }
            break;
        }

        return convertView;
    }

    private static class ViewHolder{
        public TextView titleTextView;
    }
}
