/*
 * Fills a party grid with one cell per room in a host room list holder, showing the room name, a
 * stock picture and marks for the room's channel state. Count and items are read from the holder
 * on each call, so the grid reflects whatever the holder contains when it next redraws. getView
 * looks up the room first, then reuses or inflates the cell, then sets every child view on each
 * call so recycled cells carry nothing over.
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
import com.torbevan.velredor.velredor.dataholder.BAHostRoomInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;

public class BASettingPartyGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BAHostRoomListDataHolder hostRoomListDataHolder;

    public BASettingPartyGridViewAdapter(Context context, BAHostRoomListDataHolder listDataHolder) {
        mInflater = LayoutInflater.from(context);
        this.hostRoomListDataHolder = listDataHolder;
    }

    /**
     * Exposes the same holder the grid reads from, so callers can inspect or change the rooms the
     * grid shows.
     */
    public BAHostRoomListDataHolder getHostRoomListDataHolder() {
        return this.hostRoomListDataHolder;
    }

    @Override
    public int getCount() {
        return this.hostRoomListDataHolder.roomListCount();
    }

    @Override
    public Object getItem(int position) {
        return this.hostRoomListDataHolder.roomInfoDataHolderWithIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fetched before the view work so the same room object drives the name, picture and state
        // settings below.
        final BAHostRoomInfoDataHolder roomInfo = this.hostRoomListDataHolder.roomInfoDataHolderWithIndex(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_setting_party_list_item_view, parent, false);

            viewHolder.headImageView = convertView.findViewById(R.id.setting_party_grid_item_image_view);
            viewHolder.markImageView = convertView.findViewById(R.id.setting_party_grid_item_mark_image_view);
            viewHolder.channelNameTextView = convertView.findViewById(R.id.setting_party_grid_item_channel_name_text_view);
            viewHolder.channelStateImageView = convertView.findViewById(R.id.setting_party_grid_item_channel_state_image_view);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.channelNameTextView.setText(roomInfo.roomName);

        // Pictures cycle through six drawables by position; for example positions 1 and 7 both
        // give room_pic_1, because 7 % 6 is 1. For a non-negative position the remainder is always
        // 0 to 5, so the default case does nothing then.
        switch (position % 6) {
            case 0:
                viewHolder.headImageView.setImageResource(R.drawable.room_pic_0);
                break;
            case 1:
                viewHolder.headImageView.setImageResource(R.drawable.room_pic_1);
                break;
            case 2:
                viewHolder.headImageView.setImageResource(R.drawable.room_pic_2);
                break;
            case 3:
                viewHolder.headImageView.setImageResource(R.drawable.room_pic_3);
                break;
            case 4:
                viewHolder.headImageView.setImageResource(R.drawable.room_pic_4);
                break;
            case 5:
                viewHolder.headImageView.setImageResource(R.drawable.room_pic_5);
                break;
            default:
                break;
        }

        // The PARTY state shows the mark and the select_box_01 box; the normal, DLNA, AirPlay and
        // talk states hide the mark but still show select_box_01; any other state hides the mark
        // and shows select_box_00. Each branch sets both views, since recycled cells keep the
        // previous cell's visibility and image.
        switch (roomInfo.channelState) {
            case BA_CHANNEL_STATE_PARTY:
                viewHolder.markImageView.setVisibility(View.VISIBLE);
                viewHolder.channelStateImageView.setImageResource(R.drawable.select_box_01);
                break;
            case BA_CHANNEL_STATE_NORMAL:
            case BA_CHANNEL_STATE_DLNA:
            case BA_CHANNEL_STATE_AIRPLAY:
            case BA_CHANNEL_STATE_TALK:
                viewHolder.markImageView.setVisibility(View.INVISIBLE);
                viewHolder.channelStateImageView.setImageResource(R.drawable.select_box_01);
                break;
            default:
                viewHolder.markImageView.setVisibility(View.INVISIBLE);
                viewHolder.channelStateImageView.setImageResource(R.drawable.select_box_00);
                break;
        }

        return convertView;
    }

    private static class ViewHolder {
        public ImageView headImageView;
        public ImageView markImageView;
        public TextView channelNameTextView;
        public ImageView channelStateImageView;
    }
}
