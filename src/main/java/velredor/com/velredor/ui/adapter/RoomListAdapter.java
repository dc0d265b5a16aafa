/*
 * Lists rooms that a channel can be bound to. Each room is marked as already bound or already
 * chosen, and those rows are disabled. A click posts a RoomSelectedEvent on the default EventBus,
 * carrying the room and the tag passed to the constructor as sourceId.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.RoomSelectedEvent;

import com.velredor.banet.bean.BindInfo;
import com.velredor.banet.bean.Room;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoomListAdapter extends RecyclerView.Adapter {

    private List<Room> rooms;
    private List<BindInfo> bindInfos;
    private String sourceTag;

    public RoomListAdapter(List<Room> rooms, List<BindInfo> bindInfos, String sourceId) {
        this.rooms = rooms;
        this.bindInfos = bindInfos;
        this.sourceTag = sourceId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_bind_room, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomItemHolder roomItemHolder = (RoomItemHolder) holder;
        final Room room = rooms.get(position);
        roomItemHolder.nameTv.setText(room.roomName);

        boolean canBind = true;

        // A room counts as already chosen when any bind info has a non-null roomId equal to the
        // room's roomId. A null list means no room is chosen.
        if (bindInfos != null) {
            for (BindInfo bindInfo : bindInfos) {
                if (bindInfo.roomId != null && bindInfo.roomId.equals(room.roomId)) {
                    canBind = false;
                    break;
                }
            }
        }
        boolean settedChannel = false;
        if (room.findBaChannel() != null) {
            settedChannel = true;
        }


        // Bound takes priority over chosen, so a room that is both gets only the bound suffix. The
        // suffix is appended after setText, so each bind starts from the plain name.
        if (settedChannel) {
            roomItemHolder.nameTv.append("  此房间已被绑定");
        } else if (!canBind) {
            roomItemHolder.nameTv.append("  此房间已被选择");
        }

        //无法选择的房间
        roomItemHolder.nameTv.setEnabled(!settedChannel && canBind);

        // A disabled TextView does not perform clicks, so only enabled rows post the event.
        roomItemHolder.nameTv.setOnClickListener(v -> onRoomClicked(room, v));
    }

    private void onRoomClicked(Room room, View v) {
        EventBus.getDefault().post(new RoomSelectedEvent(sourceTag, room));
    }

    @Override
    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    private static class RoomItemHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        RoomItemHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
        }
    }
}
