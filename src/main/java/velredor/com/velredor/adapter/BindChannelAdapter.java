/*
 * Shows a list of Channel records, one row per channel with its room name, a status label and a
 * select control. Tapping select posts a SelectRoomEvent carrying that channel's cloudId on the
 * default EventBus, so the chosen room reaches whichever subscriber handles that event rather than
 * a callback held by this adapter.
 */
package velredor.com.velredor.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.SelectRoomEvent;

import com.velredor.android.baapi.bean.hostchannel.Channel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BindChannelAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and never copied; a null list yields zero rows through getItemCount.
     */
    private List<Channel> channels;

    public BindChannelAdapter(List<Channel> list) {
        channels = list;
    }

    private static class BindChannelViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView statusView;
        TextView selectView;

        BindChannelViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
            statusView = itemView.findViewById(R.id.status_info_tv);
            selectView = itemView.findViewById(R.id.select_room_tv);
        }
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder below, which only builds
        // BindChannelViewHolder, so this cast cannot meet another type.
        BindChannelViewHolder vh = (BindChannelViewHolder) holder;

        Channel channel = channels.get(position);
        vh.nameView.setText(channel.roomName);
        // handleRoomState returns a text and a flag; the text is shown only when the flag is true,
        // otherwise a fixed fallback label replaces it.
        Pair<String, Boolean> p = channel.handleRoomState();
        vh.statusView.setText(p.second ? p.first : "打盹");
        vh.selectView.setOnClickListener(v -> {
            EventBus.getDefault().post(new SelectRoomEvent(channel.cloudId));
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BindChannelViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_bind, parent, false));
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

}
