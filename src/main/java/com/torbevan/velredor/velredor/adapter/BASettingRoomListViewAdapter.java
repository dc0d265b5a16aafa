/*
 * Lists room names from a host room list holder, one text row per room. getCount and getItem defer
 * to the holder's roomListCount and roomInfoDataHolderWithIndex, and getView writes the name from
 * the same lookup into a row reused through a ViewHolder tag. No setter replaces the holder, so
 * updates reach the list only by changing that holder and refreshing the adapter.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;

public class BASettingRoomListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private BAHostRoomListDataHolder roomListDataHolder;

    public BASettingRoomListViewAdapter(Context context, BAHostRoomListDataHolder listDataHolder) {
        mInflater = LayoutInflater.from(context);
        this.roomListDataHolder = listDataHolder;
    }

    /**
     * Returns the field the adapter reads from, so edits made through it appear after the next
     * refresh.
     */
    public BAHostRoomListDataHolder getRoomListDataHolder() { return this.roomListDataHolder; }

    @Override
    public int getCount() {
        return this.roomListDataHolder.roomListCount();
    }

    @Override
    public Object getItem(int position) {
        return this.roomListDataHolder.roomInfoDataHolderWithIndex(position);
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
            convertView = mInflater.inflate(R.layout.ba_setting_room_list_item_view, parent, false);
            viewHolder.titleTextView = convertView.findViewById(R.id.setting_room_list_item_title_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The lookup is repeated on each draw, so a rename in the holder shows as soon as the row
        // is redrawn.
        BAHostRoomInfoDataHolder roomInfoDataHolder = this.roomListDataHolder.roomInfoDataHolderWithIndex(position);
        viewHolder.titleTextView.setText(roomInfoDataHolder.roomName);

        return convertView;
    }

    private static class ViewHolder {
        public TextView titleTextView;
    }
}
