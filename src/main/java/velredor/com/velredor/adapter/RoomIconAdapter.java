/*
 * Offers a fixed set of 18 room icons for single selection and maps stored icon names to their
 * selected-state drawables. ROOM_ICON_RES holds the state-list icons shown in the list, and
 * SELECTED_ICON_RES holds the matching selected images at the same indices. selectedPosition is
 * the chosen index, or -1 for none; a tap rebinds the old row, marks the new one and reports its
 * index.
 */
package velredor.com.velredor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;

import java.util.Arrays;
import java.util.List;

public class RoomIconAdapter extends RecyclerView.Adapter {

    /**
     * -1 means no icon is chosen; any other value is an index into both icon lists.
     */
    public int selectedPosition = -1;
    private IconSelectListener listener;
    /**
     * Index i here pairs with index i in SELECTED_ICON_RES. Both lists have 18 entries and must
     * keep the same order.
     */
    private static List<Integer> ROOM_ICON_RES = Arrays.asList(
            R.drawable.selector_room_1,
            R.drawable.selector_room_2,
            R.drawable.selector_room_3,
            R.drawable.selector_room_4,
            R.drawable.selector_room_5,
            R.drawable.selector_room_6,
            R.drawable.selector_room_7,
            R.drawable.selector_room_8,
            R.drawable.selector_room_9,
            R.drawable.selector_room_10,
            R.drawable.selector_room_11,
            R.drawable.selector_room_12,
            R.drawable.selector_room_13,
            R.drawable.selector_room_14,
            R.drawable.selector_room_15,
            R.drawable.selector_room_16,
            R.drawable.selector_room_17,
            R.drawable.selector_room_18
            );
    public static List<Integer> SELECTED_ICON_RES = Arrays.asList(
            R.drawable.vd_room_1_selected,
            R.drawable.vd_room_2_selected,
            R.drawable.vd_room_3_selected,
            R.drawable.vd_room_4_selected,
            R.drawable.vd_room_5_selected,
            R.drawable.vd_room_6_selected,
            R.drawable.vd_room_7_selected,
            R.drawable.vd_room_8_selected,
            R.drawable.vd_room_9_selected,
            R.drawable.vd_room_10_selected,
            R.drawable.vd_room_11_selected,
            R.drawable.vd_room_12_selected,
            R.drawable.vd_room_13_selected,
            R.drawable.vd_room_14_selected,
            R.drawable.vd_room_15_selected,
            R.drawable.vd_room_16_selected,
            R.drawable.vd_room_17_selected,
            R.drawable.vd_room_18_selected
    );

    public RoomIconAdapter(IconSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Expects names like "icon_3": the prefix is removed and the number indexes SELECTED_ICON_RES
     * from 0, so "icon_3" gives vd_room_4_selected. Empty names, non-numeric text and indices
     * outside 0–17 fall back to vd_room_default.
     */
    public static int parseIconResource(String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return R.drawable.vd_room_default;
        }
        try {
            String positionStr = iconName.replace("icon_", "");
            int position = Integer.parseInt(positionStr);
            return SELECTED_ICON_RES.get(position);
        } catch (Exception e) {
            return R.drawable.vd_room_default;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_room_icon, viewGroup, false);
        return new RoomIconViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RoomIconViewHolder holder = (RoomIconViewHolder) viewHolder;
        holder.iconIv.setImageResource(ROOM_ICON_RES.get(position));
        // setSelected switches the selector drawable to its selected look.
        holder.iconIv.setSelected(position == selectedPosition);
        holder.rootView.setOnClickListener(v -> {
            // notifyItemChanged only schedules a rebind. That rebind runs after selectedPosition
            // is updated below, so the old row redraws as unselected.
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition);
            }
            // The tapped row is marked at once instead of waiting for a rebind.
            holder.iconIv.setSelected(true);
            selectedPosition = position;
            listener.onIconSelected(position);
        });
    }

    /**
     * Sets the chosen index from outside and rebinds that row so it shows as selected.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return ROOM_ICON_RES == null ? 0 : ROOM_ICON_RES.size();
    }

    public interface IconSelectListener {
        void onIconSelected(int index);
    }

    private static class RoomIconViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        View rootView;

        RoomIconViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            this.rootView = itemView;
        }
    }
}
