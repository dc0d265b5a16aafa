/*
 * Lists rooms with their device counts and switches between browse and edit modes through the
 * public editing flag. In browse mode a tap opens a room. In edit mode each row shows a delete
 * icon and a drag handle, and touching the handle asks the listener to start a drag. Bind reads
 * the flag for icons and visibility while the handlers read it when an event arrives, so after
 * changing the flag the caller has to rebind the rows to keep the two in step.
 */
package velredor.com.velredor.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;

import com.velredor.banet.bean.Room;

import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter {

    private List<Room> rooms;
    private RoomActionListener listener;
    public boolean editing;

    public RoomAdapter(List<Room> rooms, RoomActionListener listener) {
        this.rooms = rooms;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_room, viewGroup, false);
        return new RoomViewHolder(itemView);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RoomViewHolder holder = (RoomViewHolder) viewHolder;
        final Room room = rooms.get(position);
        holder.nameTv.setText(room.roomName);
        holder.infoTv.setText(room.channelCount + "个设备");
        // Edit mode swaps the arrow for a drag icon in the same view.
        Drawable drawable = holder.handleIv.getResources().getDrawable(editing ? R.drawable.vd_drag_move : R.drawable.vd_right_arrow);
        holder.handleIv.setImageDrawable(drawable);
        holder.deleteIv.setVisibility(editing ? View.VISIBLE : View.GONE);
        // In edit mode returning true consumes the touch, so the row does not get it. In browse
        // mode the touch passes on.
        holder.handleIv.setOnTouchListener((v, event) -> {
            if (editing) {
                listener.onDragHandleTouched(holder);
                return true;
            }
            return false;
        });
        holder.deleteIv.setOnClickListener(v -> {
            if (editing) {
                listener.onDeleteRoom(room);
            }
        });
        // Row taps open the room only outside edit mode.
        holder.rootView.setOnClickListener(v -> {
            if (!editing) {
                listener.onRoomClick(room);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    public interface RoomActionListener {

        void onRoomClick(Room room);
        void onDeleteRoom(Room room);
        void onDragHandleTouched(RecyclerView.ViewHolder holder);

    }

    private static class RoomViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv, infoTv;
        ImageView deleteIv, handleIv;
        View rootView;

        RoomViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            infoTv = itemView.findViewById(R.id.info_tv);
            deleteIv = itemView.findViewById(R.id.delete_iv);
            handleIv = itemView.findViewById(R.id.handle_iv);
            this.rootView = itemView;
        }
    }
}
