/*
 * Lists rooms with their name and device count and switches between a normal mode and an edit mode
 * through the public dragMode flag. In normal mode a row click reports the room. In drag mode,
 * touching the handle starts a drag through the listener and the delete icon reports the room for
 * deletion. The flag is read at bind time for the icons and at event time for behavior, so rows
 * must be rebound after it changes for their look to match.
 */
package velredor.com.velredor.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;

import com.velredor.banet.bean.Room;

import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter {
    private List<Room> rooms;
    private OnRoomActionListener listener;
    /**
     * Set by the owner. Nothing here calls notify when it changes, so the caller must refresh the
     * rows.
     */
    public boolean dragMode;

    public RoomAdapter(List<Room> rooms, OnRoomActionListener listener) {
        this.rooms = rooms;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_room, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomHolder roomHolder = (RoomHolder) holder;
        final Room room = rooms.get(position);
        roomHolder.nameTv.setText(room.roomName);
        // The channel count is followed by a fixed text suffix.
        roomHolder.infoTv.setText(room.channelCount + "个设备");
        Drawable handleDrawable = roomHolder.handleIcon.getResources()
                .getDrawable(dragMode ? R.drawable.vd_drag_move : R.drawable.vd_right_arrow);
        roomHolder.handleIcon.setImageDrawable(handleDrawable);
        roomHolder.deleteIcon.setVisibility(dragMode ? View.VISIBLE : View.GONE);
        // The listener receives the bound holder itself, not a position.
        roomHolder.handleIcon.setOnTouchListener((v, event) -> onHandleTouch(holder, v, event));

        roomHolder.deleteIcon.setOnClickListener(v -> onDeleteClicked(room, v));

        roomHolder.rootView.setOnClickListener(v -> onRoomClicked(room, v));
    }

    private boolean onHandleTouch(RecyclerView.ViewHolder holder, View v, MotionEvent event) {
        // In drag mode, every touch event on the handle calls onDragStart and is consumed, not
        // only the first down event. Outside drag mode, returning false leaves the touch to normal
        // handling.
        if (dragMode) {
            listener.onDragStart(holder);
            return true;
        } else {
            return false;
        }
    }

    private void onDeleteClicked(Room room, View v) {
        if (dragMode) {
            listener.onRoomDelete(room);
        }
    }

    private void onRoomClicked(Room room, View v) {
        if (!dragMode) {
            listener.onRoomClick(room);
        }
    }

    @Override
    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    private static class RoomHolder extends RecyclerView.ViewHolder {
        TextView nameTv, infoTv;
        ImageView deleteIcon, handleIcon;
        View rootView;

        RoomHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            infoTv = itemView.findViewById(R.id.info_tv);
            deleteIcon = itemView.findViewById(R.id.delete_iv);
            handleIcon = itemView.findViewById(R.id.handle_iv);
            this.rootView = itemView;
        }
    }

    public interface OnRoomActionListener {
        void onRoomClick(Room room);

        void onRoomDelete(Room room);

        void onDragStart(RecyclerView.ViewHolder holder);
    }
}
