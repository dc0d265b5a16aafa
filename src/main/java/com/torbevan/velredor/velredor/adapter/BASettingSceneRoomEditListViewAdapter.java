/*
 * Backs a room-picker list in which each row shows one room from the host room list holder with a
 * selected or unselected box. The current selection is kept as a JSON array of objects holding
 * channelUuid and channelName. selectHostRoomInfoDataHolder toggles a room and refreshes the list.
 * For each row, getView asks isContainRoomInfoDataHolder which box image to show, and
 * getSelectRooms hands the resulting array back to the caller.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class BASettingSceneRoomEditListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private BAHostRoomListDataHolder roomListDataHolder;
    /**
     * Starts empty so every scan works before any selection is made; the constructor swaps in the
     * caller's array only when it is non-null and holds at least one entry.
     */
    private JSONArray selectRooms = new JSONArray();


    public BASettingSceneRoomEditListViewAdapter(Context context, BAHostRoomListDataHolder hostRoomListDataHolder, JSONArray defaultChannels) {
        this.mInflater = LayoutInflater.from(context);
        this.roomListDataHolder = hostRoomListDataHolder;
        if (defaultChannels != null && defaultChannels.length() > 0) {
            this.selectRooms = defaultChannels;
        }
    }

    public JSONArray getSelectRooms() {
        return selectRooms;
    }

    /**
     * Toggles a room by building a new array instead of editing the current one, so an array
     * passed to the constructor is left untouched. Every entry whose channelUuid equals roomID is
     * dropped, and if none matched, a new entry is appended at the end. Example: with [A, B]
     * selected, toggling B gives [A], and toggling C next gives [A, C].
     */
    public void selectHostRoomInfoDataHolder(BAHostRoomInfoDataHolder dataHolder) {
        JSONArray tmpSelectRooms = new JSONArray();
        boolean isFindRooms = false;
        for (int i = 0 ; i < selectRooms.length(); i++) {
            JSONObject tmp = selectRooms.optJSONObject(i);

            if (tmp.optString("channelUuid").equals(dataHolder.roomID)) {
                isFindRooms = true;
            } else {
                tmpSelectRooms.put(tmp);
            }
        }
        if (!isFindRooms) {
            JSONObject tmp = new JSONObject();
            try {
                tmp.put("channelUuid",dataHolder.roomID);
                tmp.put("channelName", dataHolder.roomName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tmpSelectRooms.put(tmp);
        }
        this.selectRooms = tmpSelectRooms;
        // Rebinds the rows so their box images follow the new selection.
        this.notifyDataSetChanged();
    }

    /**
     * Linear scan that matches on channelUuid alone; channelName plays no part in deciding
     * membership.
     */
    public boolean isContainRoomInfoDataHolder(BAHostRoomInfoDataHolder dataHolder) {
        for (int i = 0 ; i < selectRooms.length(); i++) {
            JSONObject tmp = selectRooms.optJSONObject(i);
            if (tmp.optString("channelUuid").equals(dataHolder.roomID)) {
                return true;
            }
        }

        return false;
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
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_setting_scene_edit_room_list_item_view, parent, false);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.setting_scene_edit_room_list_item_title_text_view);
            viewHolder.radioImageView = (ImageView) convertView.findViewById(R.id.setting_scene_edit_room_list_item_select_image_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BAHostRoomInfoDataHolder roomInfoDataHolder = roomListDataHolder.roomInfoDataHolderWithIndex(position);
        viewHolder.titleTextView.setText(roomInfoDataHolder.roomName);
        // Selection is looked up on each bind, so a recycled row view never keeps the box image of
        // the room it showed before.
        viewHolder.radioImageView.setImageResource(isContainRoomInfoDataHolder(roomInfoDataHolder) ? R.drawable.select_box_01 : R.drawable.select_box_00);

        return convertView;
    }

    private static class ViewHolder {
        public TextView titleTextView;
        public ImageView radioImageView;
    }
}
