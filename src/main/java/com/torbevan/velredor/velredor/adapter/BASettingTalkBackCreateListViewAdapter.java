/*
 * Lists host rooms from a BAHostRoomListDataHolder and keeps a multi-selection of their room IDs,
 * shown as a checked or unchecked box per row. didSelectRoom toggles an ID and rebinds, and
 * getRoomInfoDataHolders hands the selected IDs back to the caller.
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

import java.util.ArrayList;

public class BASettingTalkBackCreateListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private BAHostRoomListDataHolder roomListDataHolder;
    /**
     * Holds the selected room IDs; the toggle in didSelectRoom keeps each ID at most once, in the
     * order they were selected.
     */
    private ArrayList<String> roomInfoChannelIDS = new ArrayList<String>();

    public BASettingTalkBackCreateListViewAdapter(Context context, BAHostRoomListDataHolder dataHolder) {
        mInflater = LayoutInflater.from(context);
        this.roomListDataHolder = dataHolder;
    }

    /**
     * Toggles by room ID: selecting a room whose ID is already present removes it, otherwise adds
     * it, so selecting room A twice leaves nothing selected. The rebind then redraws the boxes.
     */
    public void didSelectRoom(BAHostRoomInfoDataHolder roomInfoDataHolder) {
        if (roomInfoChannelIDS.contains(roomInfoDataHolder.roomID)) {
            roomInfoChannelIDS.remove(roomInfoDataHolder.roomID);
        } else {
            roomInfoChannelIDS.add(roomInfoDataHolder.roomID);
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<String> getRoomInfoDataHolders() {
        // Returns the adapter's own list, not a copy, so changes the caller makes to it change
        // which boxes show as checked.
        return roomInfoChannelIDS != null ? roomInfoChannelIDS : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return roomListDataHolder.roomListCount();
    }

    @Override
    public Object getItem(int position) {
        return roomListDataHolder.roomInfoDataHolderWithIndex(position);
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
            convertView = mInflater.inflate(R.layout.ba_setting_talk_back_create_list_item_view, parent, false);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.setting_talk_back_create_list_item_text_view);
            viewHolder.selectImageView = (ImageView) convertView.findViewById(R.id.setting_talk_back_create_list_item_switch_image_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BAHostRoomInfoDataHolder roomInfoDataHolder = roomListDataHolder.roomInfoDataHolderWithIndex(position);
        viewHolder.titleTextView.setText(roomInfoDataHolder.roomName);

        // Selection is tested by room ID, so two rows sharing an ID always show the same box
        // state.
        viewHolder.selectImageView.setImageResource(roomInfoChannelIDS.contains(roomInfoDataHolder.roomID) ? R.drawable.select_box_01 : R.drawable.select_box_00);
        return convertView;
    }

    private static class ViewHolder {
        public TextView titleTextView;
        public ImageView selectImageView;
    }

}
