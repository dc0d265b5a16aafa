/*
 * Shows rooms as choices for binding to the device whose id was given, marking each room as
 * already bound or already selected. A room counts as selected when any BindInfo carries its
 * roomId, and as bound when findBaChannel returns non-null. Only rooms that are neither stay
 * enabled. A tap posts RoomSelectedEvent with the device id and the room on the default EventBus.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.RoomSelectedEvent;

import com.velredor.banet.bean.BindInfo;
import com.velredor.banet.bean.Room;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoomBindAdapter extends RecyclerView.Adapter {
    private List<Room> rooms;
    private List<BindInfo> bindInfos;
    private String deviceId;

    public RoomBindAdapter(List<Room> rooms, List<BindInfo> bindInfos, String deviceId) {
        this.rooms = rooms;
        this.bindInfos = bindInfos;
        this.deviceId = deviceId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RoomBindHolder holder = (RoomBindHolder) viewHolder;
        Room room = rooms.get(position);
        holder.nameText.setText(room.roomName);
        boolean isSelected = false;
        // Linear scan that stops at the first BindInfo with a matching roomId; a null bindInfos
        // list means nothing is selected.
        if (bindInfos != null) {
            for (BindInfo bindInfo : bindInfos) {
                if (bindInfo.roomId != null && bindInfo.roomId.equals(room.roomId)) {
                    isSelected = true;
                    break;
                }
            }
        }
        boolean isBind = room.findBaChannel() != null;
        // When a room is both bound and selected, only the bound label is appended; either state
        // disables the text.
        if (isBind) {
            holder.nameText.append("  此房间已被绑定");
        } else if (isSelected) {
            holder.nameText.append("  此房间已被选择");
        }
        holder.nameText.setEnabled(!isSelected && !isBind);
        // A disabled TextView does not deliver clicks, so only rooms that are neither bound nor
        // selected post the event.
        holder.nameText.setOnClickListener(view -> EventBus.getDefault().post(new RoomSelectedEvent(deviceId, room)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new RoomBindHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_channel_bind_room, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return rooms == null ? 0 : rooms.size();
    }


    private static class RoomBindHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        RoomBindHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);

        }
    }
}
