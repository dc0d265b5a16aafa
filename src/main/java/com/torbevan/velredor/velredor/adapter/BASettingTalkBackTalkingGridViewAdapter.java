/*
 * Fills a grid with one cell per room of a BATalkGroupRoomListDataHolder, showing the room name
 * with a picture. The picture does not come from the room data: it is picked from six drawables by
 * the cell's position, repeating every six cells.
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
import com.torbevan.velredor.velredor.dataholder.BATalkGroupRoomInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupRoomListDataHolder;

public class BASettingTalkBackTalkingGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private BATalkGroupRoomListDataHolder roomListDataHolder;

    public BASettingTalkBackTalkingGridViewAdapter(Context context, BATalkGroupRoomListDataHolder dataHolder) {
        mInflater = LayoutInflater.from(context);
        this.roomListDataHolder = dataHolder;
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
        // Looked up before the view is prepared; the holder must return a room for every position
        // below roomListCount.
        BATalkGroupRoomInfoDataHolder roomInfoDataHolder = roomListDataHolder.roomInfoDataHolderWithIndex(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ba_setting_talk_back_talking_grid_item_view, parent, false);
            viewHolder.channelImageView = (ImageView) convertView.findViewById(R.id.setting_talk_back_talking_grid_item_image_view);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.setting_talk_back_talking_grid_item_channel_name_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTextView.setText(roomInfoDataHolder.roomName);
        //显示图片的配置

        switch (position % 6) {
            // Position modulo 6 selects the picture, e.g. position 7 gives 1 and room_pic_1,
            // position 12 gives 0 and room_pic_0. The image follows the slot, not the room, so if
            // the room order changes, a room's picture changes with it.
            case 0:
                viewHolder.channelImageView.setImageResource(R.drawable.room_pic_0);
                break;
            case 1:
                viewHolder.channelImageView.setImageResource(R.drawable.room_pic_1);
                break;
            case 2:
                viewHolder.channelImageView.setImageResource(R.drawable.room_pic_2);
                break;
            case 3:
                viewHolder.channelImageView.setImageResource(R.drawable.room_pic_3);
                break;
            case 4:
                viewHolder.channelImageView.setImageResource(R.drawable.room_pic_4);
                break;
            case 5:
                viewHolder.channelImageView.setImageResource(R.drawable.room_pic_5);
                break;
            // Not reached for non-negative positions, since position % 6 is then 0 to 5.
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the cell's image and title views, kept on the cell view as its tag so recycled cells
     * skip findViewById.
     */
    private static class ViewHolder {
        public ImageView channelImageView;
        public TextView titleTextView;
    }

}
