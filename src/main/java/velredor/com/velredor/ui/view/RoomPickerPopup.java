/*
 * Shows the rooms in a full-width animated popup with a cancel button, an optional new-room entry
 * and a list. The adapter depends on cloudId: when it is empty, PickAdapter is used and a tapped
 * room posts a RoomSelectedEvent; otherwise RoomBindAdapter gets the bind infos and the cloudId.
 * PickAdapter's tap only posts the event and leaves the popup open, so closing it is up to whoever
 * handles the event.
 */
package velredor.com.velredor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.RoomBindAdapter;
import velredor.com.velredor.event.RoomSelectedEvent;
import velredor.com.velredor.ui.activity.EditRoomActivity;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.banet.bean.BindInfo;
import com.velredor.banet.bean.Room;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks a room of a home: tapping a room posts a RoomSelectedEvent. With a cloudId (a device
 * channel being bound, through RoomBindAdapter) rooms already bound or chosen in bindInfos are
 * greyed out. With a homeId the new-room entry opens the room editor for that home.
 */
public class RoomPickerPopup extends PopupWindow {

    /**
     * bindInfos is cast to List<BindInfo> only in the binding branch. With an empty cloudId it is
     * never read, so it may be any list or null.
     */
    @SuppressWarnings("unchecked")
    public RoomPickerPopup(Context context, List<Room> rooms, List<?> bindInfos, String cloudId, String homeId) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pup_room_list, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popupwindow_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        contentView.findViewById(R.id.cancle_tv).setOnClickListener(v -> dismiss());
        View newRoomView = contentView.findViewById(R.id.new_room_tv);
        // A null or empty homeId hides the entry. Otherwise a tap dismisses the popup before
        // starting EditRoomActivity with the homeId extra.
        if (TextUtils.isEmpty(homeId)) {
            newRoomView.setVisibility(View.GONE);
        } else {
            newRoomView.setOnClickListener(v -> {
                dismiss();
                context.startActivity(new Intent(context, EditRoomActivity.class).putExtra("homeId", homeId));
            });
        }
        SRecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setDivider();
        // Without a device channel to bind (the Find tab picks a room to play in) every room can
        // be picked; binding greys out the rooms that are taken.
        recyclerView.setAdapter(TextUtils.isEmpty(cloudId) ? new PickAdapter(rooms)
                : new RoomBindAdapter(rooms, (List<BindInfo>) bindInfos, cloudId));
    }

    /** Lists the rooms; a tap posts a RoomSelectedEvent for that room. */
    private static class PickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Kept by reference; a null list shows no rows.
         */
        private final List<Room> rooms;

        PickAdapter(List<Room> rooms) {
            this.rooms = rooms;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass, since RecyclerView.ViewHolder is abstract. The name view is
            // looked up again at each bind rather than kept in the holder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_channel_bind_room, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Room room = rooms.get(position);
            TextView name = holder.itemView.findViewById(R.id.name_tv);
            name.setText(room.roomName);
            // The listener sits on the name text, not the whole row. The event carries null as its
            // first value and the bound room as its second.
            name.setOnClickListener(v -> EventBus.getDefault().post(new RoomSelectedEvent(null, room)));
        }

        @Override
        public int getItemCount() {
            return rooms == null ? 0 : rooms.size();
        }
    }
}
