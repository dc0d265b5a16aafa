/*
 * Shows one row per talk group from a BATalkListDataHolder, with the group name and the names of
 * its rooms. The room names are not held locally: each bind asks BADataCenter for the group's room
 * list under the current channel and fills the second line when the reply arrives. Each ViewHolder
 * records which group it was last bound to, and a reply is dropped when that view has since been
 * rebound to another group.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupInfo;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupRoomInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupRoomListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATalkListDataHolder;

public class BASettingTalkBackGroupListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private BATalkListDataHolder talkListDataHolder;

    public BASettingTalkBackGroupListViewAdapter(Context context, BATalkListDataHolder talkListDataHolder) {
        mInflater = LayoutInflater.from(context);
        this.talkListDataHolder = talkListDataHolder;
    }

    @Override
    public int getCount() {
        return talkListDataHolder.talkListCount();
    }

    @Override
    public Object getItem(int position) {
        return talkListDataHolder.talkRoomInfoDataHolderWithIndex(position);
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
            convertView = mInflater.inflate(R.layout.ba_setting_talk_back_group_list_item_view, parent, false);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.setting_talk_back_group_list_item_title_text_view);
            viewHolder.roomListTextView = (TextView) convertView.findViewById(R.id.setting_talk_back_group_list_item_room_list_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BATalkGroupInfo talkGroupInfo = talkListDataHolder.talkRoomInfoDataHolderWithIndex(position);
        viewHolder.titleTextView.setText(talkGroupInfo.talkName);
        // Cleared first so a recycled row does not show the previous group's rooms while the
        // request is in flight.
        viewHolder.roomListTextView.setText("");

        final ViewHolder holder = viewHolder;
        final BATalkGroupInfo boundGroupInfo = talkGroupInfo;
        // Must be set before the request is issued, since the reply compares against it to tell
        // whether the row still belongs to this group.
        holder.boundGroupInfo = boundGroupInfo;
        // A new request is issued every time the row is bound, including on scroll. The reply
        // writes into the captured holder only if that view is still bound to this group.
        BADataCenter.getInstance().fetchTalkRoomList(BADataCenter.getInstance().currentChannelID, talkGroupInfo.talkID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // Reference comparison: a reply for group A arriving after the view was rebound to
                // group B returns here without touching the text.
                if (holder.boundGroupInfo != boundGroupInfo) {
                    return;
                }
                if (successfully) {
                    BATalkGroupRoomListDataHolder roomListDataHolder = (BATalkGroupRoomListDataHolder) response;
                    String roomNameList = "";
                    // Each name is followed by one space, so rooms A and B give "A B " with a
                    // trailing space; an empty list leaves the line blank.
                    for (int i = 0; i < roomListDataHolder.roomListCount(); i++) {
                        BATalkGroupRoomInfoDataHolder roomInfoDataHolder = roomListDataHolder.roomInfoDataHolderWithIndex(i);
                        roomNameList += roomInfoDataHolder.roomName + " ";
                    }
                    holder.roomListTextView.setText(roomNameList);
                } else {
                    // On failure the row shows a fixed message asking the user to pull down and
                    // retry.
                    holder.roomListTextView.setText("未能获取到房间列表，请下拉重试。");
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public TextView titleTextView;
        public TextView roomListTextView;
        /**
         * The group this view was last bound to; only the reply for this same object may write to
         * roomListTextView.
         */
        public BATalkGroupInfo boundGroupInfo;
    }

}
