/*
 * Supplies the fixed rows of the settings menu, each an icon and a title picked by position. Only
 * the phone mute row depends on state: the isMute flag, set in the constructor and changed through
 * setMute, picks between the two mute icons. setMute calls notifyDataSetChanged so the list
 * redraws at once and the icon follows the new flag.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;

public class BASettingListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * True shows setting_mute_01 on the mute row, false shows setting_mute_00.
     */
    private boolean isMute;

    public void setMute(boolean isMute) {
        this.isMute = isMute;
        this.notifyDataSetChanged();
    }

    public boolean getMute()
    {
        return this.isMute;
    }

    public BASettingListViewAdapter(Context context, boolean isMute) {
        mInflater = LayoutInflater.from(context);
        this.isMute = isMute;
    }

    @Override
    public int getCount() {
        // Eleven rows, matching cases 0 to 10 in getView; a row with no matching case would keep
        // whatever a recycled view last showed.
        return 11;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object; null is returned for every position, so a row can only be
        // told apart by its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so for example the mute row always reports id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; the icon and title views are
        // then cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_setting_list_item_view, parent, false);
            viewHolder.headImageView = convertView.findViewById(R.id.setting_list_item_image_view);
            viewHolder.titleTextView = convertView.findViewById(R.id.setting_list_item_title_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every case sets both icon and title, so a recycled row never keeps the previous row's
        // content.
        switch (position) {
            case 0: {
                viewHolder.headImageView.setImageResource(R.drawable.setting_party_btn);
                viewHolder.titleTextView.setText("Party");
            }
            break;
            case 1: {
                viewHolder.headImageView.setImageResource(R.drawable.setting_audio_source_btn);
                viewHolder.titleTextView.setText("音源切换");
            }
            break;
            case 2: {
                // The icon here is chosen on each draw from isMute, which is why setMute has to
                // refresh the list for the change to show.
                viewHolder.headImageView.setImageResource(this.isMute ? R.drawable.setting_mute_01 : R.drawable.setting_mute_00);
                viewHolder.titleTextView.setText("电话静音");
            }
            break;
            case 3: {
                viewHolder.headImageView.setImageResource(R.drawable.setting_room_list_btn);
                viewHolder.titleTextView.setText("房间名称");
            }
            break;
            case 4: {
                viewHolder.headImageView.setImageResource(R.drawable.setting_timer_btn);
                viewHolder.titleTextView.setText("定时器");
            }
            break;
            case 5: {
                viewHolder.headImageView.setImageResource(R.drawable.setting_talk_btn);
                viewHolder.titleTextView.setText("语音对讲");
            }
            break;
            case 6: {
                viewHolder.headImageView.setImageResource(R.drawable.setting_sound_effect_btn);
                viewHolder.titleTextView.setText("音效");
            }
            break;
            case 7: {
                viewHolder.headImageView.setImageResource(R.drawable.setting_panel_set_btn);
                viewHolder.titleTextView.setText("面板设置");
            }
            break;
            case 8: {
                viewHolder.headImageView.setImageResource(R.drawable.setting_ip);
                viewHolder.titleTextView.setText("IP设置");
            }
            break;
            case 9: {
                viewHolder.headImageView.setImageResource(R.drawable.setting_scene_btn);
                viewHolder.titleTextView.setText("场景");
            }
            break;
            case 10: {
                viewHolder.headImageView.setImageResource(R.drawable.setting_about_btn);
                viewHolder.titleTextView.setText("关于");
            }
            break;
            default:
                break;
        }

        return convertView;
    }

    private static class ViewHolder {
        public ImageView headImageView;
        public TextView titleTextView;
    }
}
