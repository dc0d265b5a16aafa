/*
 * Lists rooms as rows, each built from a FullRoom that pairs a Room with its selected Channel,
 * which may be null. Binding counts online devices across room.channels and notes whether any
 * device has type "1". It uses that with the channel to pick the status line and to decide whether
 * a play/pause button shows. Taps go to OnRoomSelectListener: a row tap counts only for rooms with
 * bound channels, and the play button calls onRoomSelected or onFullRoomSelected depending on
 * whether the channel has a play record. setRooms swaps the list and redraws every row.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.bean.FullRoom;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.CloudChannel;
import com.velredor.banet.bean.CloudDevice;
import com.velredor.banet.bean.Room;

import java.util.List;

public class HomeRoomAdapter extends RecyclerView.Adapter {

    private OnRoomSelectListener listener;

    private List<FullRoom> rooms;

    public HomeRoomAdapter(List<FullRoom> rooms, OnRoomSelectListener listener) {
        this.rooms = rooms;
        this.listener = listener;
    }

    public void setRooms(List<FullRoom> rooms) {
        // A null list is ignored, and the previous rooms stay on screen.
        if (rooms == null) {
            return;
        }
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby_room, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RoomViewHolder viewHolder = (RoomViewHolder) holder;
        final FullRoom fullRoom = rooms.get(position);

        final Room room = fullRoom.room;
        final Channel channel = fullRoom.channel;

        // RoomIconAdapter maps the stored roomPic to a drawable resource.
        int iconResId = RoomIconAdapter.getIconResId(room.roomPic);
        viewHolder.iconView.setImageResource(iconResId);

        viewHolder.nameView.setText(room.roomName);

        // Hides the divider under the last row only; with 4 rooms, the row at position 3 has none.
        viewHolder.lineView.setVisibility(position == rooms.size() - 1 ? View.GONE : View.VISIBLE);

        // -1 means no button: there is no channel, or the channel cannot play or pause.
        int playRes = getPlayIconRes(channel);
        viewHolder.playPauseView.setVisibility(playRes == -1 ? View.GONE : View.VISIBLE);

        if (playRes != -1) {
            viewHolder.playPauseView.setImageResource(playRes);
        }

        viewHolder.playPauseView.setOnClickListener(v -> onPlayButtonClick(channel,room,fullRoom,v));

        // The numerator counts online devices in room.channels, while the denominator is
        // room.channelCount; a channel with no device counts as offline. E.g. 3 channels with two
        // devices online and channelCount 3 give "2/3" followed by the online label.
        int onlineCount = 0;
        boolean hasCatEye = false;
        if (room.channels != null) {
            for (CloudChannel cloudChannel : room.channels) {
                CloudDevice device = cloudChannel.device;
                if (device != null && device.isOnline()) {
                    ++onlineCount;
                }
                String deviceType = device == null ? null : device.deviceType;
                if ("1".equals(deviceType)) {
                    hasCatEye = true;
                }

            }
        }
        String stats = onlineCount + "/" + fullRoom.room.channelCount + " 在线";
        viewHolder.statusView.setText(stats);

        String playInfo = getStatusText(room, hasCatEye, channel);
        viewHolder.playInfoView.setText(playInfo);
        viewHolder.itemView.setOnClickListener(v -> onRoomClick(room,v));
    }


    private void onPlayButtonClick(Channel channel, Room room,FullRoom fullRoom, View view) {
        // With no channel the button is already hidden, so this only guards a stray tap.
        if (channel == null) {
            return;
        }
        // An empty play name means nothing has been played yet, so the listener gets the bare Room
        // instead of the FullRoom.
        if (TextUtils.isEmpty(channel.playName)) {
            listener.onRoomSelected(room);
        } else {
            listener.onFullRoomSelected(fullRoom);
        }
    }

    private void onRoomClick(Room room,View v) {
        // Uses the same no-device test as getStatusText, so rows that show the no-device text
        // ignore taps.
        if (room.channelCount == 0 || null == room.channels || room.channels.isEmpty()) {
            return;
        }
        listener.onRoomSelected(room);
    }

    private int getPlayIconRes(Channel channel) {
        //无主机
        if (channel == null) {
            return -1;
        }

        //不能操作播放
        if (!channel.canPlayPause()) {
            return -1;
        }

        // Shows the pause drawable while the state is "playing" and the play drawable otherwise.
        return "playing".equals(channel.playStat) ? R.drawable.vd_pause : R.drawable.vd_play;
    }


    /**
     * Checks run in a fixed order and the first match wins. The order is: no bound devices, then
     * no type "1" device, then no selected channel (empty text), then no play record, then the
     * last played name.
     */
    private String getStatusText(Room room, boolean hasCatEye, Channel channel) {
        //未绑定设备
        if (room.channelCount == 0 || null == room.channels || room.channels.isEmpty()) {
            return "房间无绑定设备";
        }
        //没有类型为 1 的设备
        if (!hasCatEye) {
            // Reads the first channel's device; a channel with no device shows an empty name.
            CloudDevice firstDevice = room.channels.get(0).device;
            return "智能猫眼: " + (firstDevice == null ? "" : firstDevice.deviceName);
        }

        //未选择通道
        if (channel == null) {
            return "";
        }
        //无播放记录
        if (TextUtils.isEmpty(channel.playName)) {
            return "暂无播放记录";
        }

        // 有播放记录
        String action = "最近播放";
        // Reports playing only when the channel can play or pause and its state is "playing";
        // otherwise the name is labelled as recently played.
        if (channel.canPlayPause() && "playing".equals(channel.playStat)) {
            action = "正在播放";
        }

        return action + ":" + channel.playName;
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return rooms == null ? 0 : rooms.size();
    }

    private static class RoomViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView statusView;
        TextView playInfoView;
        ImageView playPauseView;
        View lineView;

        RoomViewHolder(View v) {
            super(v);

            iconView = v.findViewById(R.id.icon_iv);
            nameView = v.findViewById(R.id.name_tv);
            statusView = v.findViewById(R.id.status_tv);
            playInfoView = v.findViewById(R.id.play_info_tv);
            playPauseView = v.findViewById(R.id.play_pause_iv);
            lineView = v.findViewById(R.id.line_view);
        }
    }

    public interface OnRoomSelectListener {

        void onRoomSelected(Room room);

        void onFullRoomSelected(FullRoom fullRoom);

    }

}
