/*
 * Lists channels by room name and a status text. When a row's select control is tapped, it posts a
 * SelectRoomEvent carrying the channel's cloudId. Only the select view is clickable, not the whole
 * row, and there is no listener to register.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.SelectRoomEvent;

import com.velredor.android.baapi.bean.hostchannel.Channel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelBindAdapter extends RecyclerView.Adapter {

    private List<Channel> channels;

    public ChannelBindAdapter(List<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_channel_bind, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BindViewHolder viewHolder = (BindViewHolder) holder;
        Channel channel = channels.get(position);
        viewHolder.nameView.setText(channel.roomName);
        // handleRoomState returns a pair. Its text is shown only when the flag in second is true;
        // otherwise a fixed fallback label replaces it.
        Pair<String, Boolean> state = channel.handleRoomState();
        viewHolder.statusView.setText(state.second ? state.first : "打盹");
        // The listener captures this row's channel and is reset on every bind, so recycled holders
        // post the right cloudId.
        viewHolder.selectView.setOnClickListener(v -> onBindClick(channel, v));
    }

    private static void onBindClick(Channel channel, View v) {
        // The post is not sticky, so only subscribers registered at the moment of the tap receive
        // the selection.
        EventBus.getDefault().post(new SelectRoomEvent(channel.cloudId));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return channels == null ? 0 : channels.size();
    }

    private static class BindViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView statusView;
        TextView selectView;

        BindViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
            statusView = itemView.findViewById(R.id.status_info_tv);
            selectView = itemView.findViewById(R.id.select_room_tv);
        }
    }
}
