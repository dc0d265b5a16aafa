/*
 * Flattens a list of hosts, each with its rooms, into one ListView in which every host becomes a
 * section header followed by one row per room. The constructor and setRoomListDataHolders build
 * the same items list, recording each entry's flat listPosition and its host's sectionPosition.
 * Only the setter clears the old items and calls notifyDataSetChanged. Header rows offer a reset
 * action and room rows a switch action, and each passes its view holder and item to the Callback
 * registered by setmCallBack.
 */
package com.torbevan.velredor.velredor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;

import java.util.ArrayList;

public class BAChannelListViewAdapter extends BaseAdapter {

    /**
     * Kept as given; the rows are read from items, which is rebuilt only when the list is set
     * again.
     */
    private ArrayList<BAHostRoomListDataHolder> roomListDataHolders;
    /**
     * The flat row model: an index in this list equals the ListView position used by getView,
     * getItem and getItemViewType.
     */
    private ArrayList<BAChannelListViewDataItem> items = new ArrayList<>();

    /**
     * Both methods are called from click listeners on rows. The reset call gets the header holder,
     * and the switch call gets the requested switch type.
     */
    public interface Callback {
        void channelListViewAdapterDidReceiveResetChannelAction(SectionViewHolder holder, BAChannelListViewDataItem item);
        void channelListViewAdapterDidReceiveSwitchChannelStateAction(ItemViewHolder holder, BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE switchType, BAChannelListViewDataItem item);
    }

    public Callback mCallBack;

    private LayoutInflater mInflater;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * For example, two hosts, the first with two rooms and the second with none, yield SECTION
     * (list 0, section 0), ITEM (1, 0), ITEM (2, 0) and SECTION (3, 1). A host with no rooms still
     * gets its header.
     */
    public void setRoomListDataHolders(ArrayList<BAHostRoomListDataHolder> dataHolders) {
        int listPosition = 0;
        int sectionPosition = 0;
        this.roomListDataHolders = dataHolders;
        // Clearing first stops entries from an earlier list from staying ahead of the new ones.
        this.items.clear();
        for (BAHostRoomListDataHolder hostRoomListDataHolder: roomListDataHolders) {
            // type 1: section header for a host
            BAChannelListViewDataItem item = new BAChannelListViewDataItem(BAChannelListViewDataItem.SECTION);
            item.setHostRoomListDataHolder(hostRoomListDataHolder);
            item.sectionPosition = sectionPosition;
            item.listPosition = listPosition++;
            this.items.add(item);

            for (int i = 0; i < hostRoomListDataHolder.roomListCount(); i++) {
                // type 0: room row
                item = new BAChannelListViewDataItem(BAChannelListViewDataItem.ITEM);
                item.setHostRoomInfoDataHolder(hostRoomListDataHolder.roomInfoDataHolderWithIndex(i));
                item.listPosition = listPosition++;
                item.sectionPosition = sectionPosition;
                this.items.add(item);
            }
            sectionPosition++;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Builds the initial items the same way as setRoomListDataHolders, but without calling
     * notifyDataSetChanged.
     */
    public BAChannelListViewAdapter(Context context, ArrayList<BAHostRoomListDataHolder> dataHolders) {
        int listPosition = 0;
        int sectionPosition = 0;
        this.roomListDataHolders = dataHolders;

        mInflater = LayoutInflater.from(context);

        for (BAHostRoomListDataHolder hostRoomListDataHolder: roomListDataHolders) {
            BAChannelListViewDataItem item = new BAChannelListViewDataItem(BAChannelListViewDataItem.SECTION);
            item.setHostRoomListDataHolder(hostRoomListDataHolder);
            item.sectionPosition = sectionPosition;
            item.listPosition = listPosition++;
            items.add(item);

            for (int i = 0; i < hostRoomListDataHolder.roomListCount(); i++) {
                item = new BAChannelListViewDataItem(BAChannelListViewDataItem.ITEM);
                item.setHostRoomInfoDataHolder(hostRoomListDataHolder.roomInfoDataHolderWithIndex(i));
                item.listPosition = listPosition++;
                item.sectionPosition = sectionPosition;
                items.add(item);
            }
            sectionPosition++;
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per type, so each item's type must lie between 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BAChannelListViewDataItem item = items.get(position);

        if (item.type == BAChannelListViewDataItem.SECTION) {
            SectionViewHolder holder;

            // A recycled view is reused only if its tag is not a room holder; otherwise a header
            // is inflated, so a header never binds into a room layout.
            if (convertView != null && !(convertView.getTag() instanceof ItemViewHolder)) {
                holder = (SectionViewHolder) convertView.getTag();
            }
            else {
                holder = new SectionViewHolder();
                convertView = mInflater.inflate(R.layout.ba_channel_list_section_view, parent, false);
                holder.titleTextView = convertView.findViewById(R.id.channel_list_section_channel_name_text_view);
                holder.resetTextView = convertView.findViewById(R.id.channel_list_section_channel_reset_text_view);

                convertView.setTag(holder);
            }

            holder.titleTextView.setText(item.getHostRoomListDataHolder().hostName);

            // The listener is set anew on every bind, so a recycled header reports this position's
            // holder and item, not the ones it was built for.
            final SectionViewHolder tempHolder = holder;
            holder.resetTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCallBack != null) {
                        mCallBack.channelListViewAdapterDidReceiveResetChannelAction(tempHolder, item);
                    }
                }
            });
        }
        else if (item.type == BAChannelListViewDataItem.ITEM) {
            ItemViewHolder holder;

            // Mirror of the header check: a view tagged with a section holder is replaced by a
            // newly inflated room row.
            if (convertView != null && !(convertView.getTag() instanceof SectionViewHolder)) {
                holder = (ItemViewHolder) convertView.getTag();
            }
            else {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.ba_channel_list_item_view, parent, false);

                holder.switchTextView = convertView.findViewById(R.id.channel_list_item_switch_text_view);
                holder.channelNameTextView = convertView.findViewById(R.id.channel_list_item_channel_name_text_view);
                holder.channelStateTextView = convertView.findViewById(R.id.channel_list_item_channel_state_text_view);

                convertView.setTag(holder);
            }


            // The selected flag records whether the room counts as on. Playing and unconnected
            // rooms show as on; closed rooms and unknown states show as off.
            switch (item.getHostRoomInfoDataHolder().roomState) {
                case BA_CHANNEL_STATE_NORMAL: {
                    holder.channelStateTextView.setText("正在播放");
                    holder.switchTextView.setText("打开");
                    holder.switchTextView.setSelected(true);
                }
                break;
                case BA_CHANNEL_STATE_UNCONNECTED: {
                    holder.channelStateTextView.setText("分机未连接");
                    holder.switchTextView.setText("打开");
                    holder.switchTextView.setSelected(true);
                }
                break;
                case BA_CHANNEL_STATE_CLOSE: {
                    holder.channelStateTextView.setText("房间已关闭");
                    holder.switchTextView.setText("关闭");
                    holder.switchTextView.setSelected(false);
                }
                break;
                default: {
                    holder.channelStateTextView.setText("未知状态");
                    holder.switchTextView.setText("关闭");
                    holder.switchTextView.setSelected(false);
                }
            }


            holder.channelNameTextView.setText(item.getHostRoomInfoDataHolder().roomName);

            final ItemViewHolder tempHolder = holder;
            holder.switchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCallBack != null) {
                        // Clicking asks for the opposite of the current state: a selected switch
                        // sends BA_CHANNEL_SWITCH_CLOSE and an unselected one sends
                        // BA_CHANNEL_SWITCH_OPEN. The adapter does not change the switch itself.
                        mCallBack.channelListViewAdapterDidReceiveSwitchChannelStateAction(
                                tempHolder,
                                tempHolder.switchTextView.isSelected()? BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_CLOSE: BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_OPEN,
                                item
                        );
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Public because Callback methods receive it.
     */
    public static class SectionViewHolder {
        public TextView titleTextView;
        public TextView resetTextView;
    }

    /**
     * Also handed to the switch callback, giving access to the room's name, state and switch
     * views.
     */
    public static class ItemViewHolder {
        public TextView channelNameTextView;
        public TextView switchTextView;
        public TextView channelStateTextView;
    }
}
