/*
 * Shows a fixed grid of 18 room icons, tracks one selected index and reports that index to
 * OnIconSelectListener on click. The two static lists are parallel: index i holds both the
 * selector drawable shown in the grid and the selected-state drawable returned by getIconResId.
 * The selection lives in selectedPosition, where -1 means none, and bind applies it through
 * setSelected so the selector drawable switches state.
 */
package velredor.com.velredor.ui.adapter;

import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import velredor.com.velredor.R;

import java.util.Arrays;
import java.util.List;

public class RoomIconAdapter extends RecyclerView.Adapter {

    private OnIconSelectListener listener;
    /**
     * Eighteen entries. getItemCount uses this list's size, so the grid shows exactly these icons.
     */
    private static List<Integer> selectorIcons = Arrays.asList(R.drawable.selector_room_1,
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
            R.drawable.selector_room_18);

    public static List<Integer> selectedIcons = Arrays.asList(R.drawable.vd_room_1_selected,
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
            R.drawable.vd_room_18_selected);

    public int selectedPosition = -1;

    // maps an icon name like "icon_3" to its drawable, falling back to the default icon
    public static int getIconResId(String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return R.drawable.vd_room_default;
        }
        try {
            // Strips the prefix and parses the rest as a list index. For example, "icon_3" gives
            // index 3, which is the fourth entry, vd_room_4_selected. A non-numeric suffix, a
            // negative number or a value of 18 or more throws, and the catch returns the default.
            int index = Integer.parseInt(iconName.replace("icon_", ""));
            return selectedIcons.get(index);
        } catch (Exception e) {
            return R.drawable.vd_room_default;
        }
    }

    public RoomIconAdapter(OnIconSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only the new position is notified. A previously selected row keeps its selected look until
     * it is rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_room_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IconHolder iconHolder = (IconHolder) holder;
        iconHolder.iconView.setImageResource(selectorIcons.get(position));
        iconHolder.iconView.setSelected(position == selectedPosition);
        // The lambda captures the bind-time position, which matches the icon because the static
        // lists are never reordered here.
        iconHolder.rootView.setOnClickListener(v -> onIconClicked(iconHolder, position, v));
    }

    private void onIconClicked(IconHolder holder, int position, View v) {
        // The old row is notified before selectedPosition changes, but it is rebound on a later
        // layout pass. By then selectedPosition holds the new value, so the old row draws as
        // unselected. The clicked row is updated directly, without a notify.
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        holder.iconView.setSelected(true);
        selectedPosition = position;
        listener.itemClick(position);
    }

    @Override
    public int getItemCount() {
        return selectorIcons == null ? 0 : selectorIcons.size();
    }

    public interface OnIconSelectListener {
        void itemClick(int position);
    }

    private static class IconHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        View rootView;

        IconHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_iv);
            this.rootView = itemView;
        }
    }
}
