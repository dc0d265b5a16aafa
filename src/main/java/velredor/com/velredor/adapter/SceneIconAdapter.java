/*
 * Shows a fixed grid of scene icons with the selection kept as a position index. normalIcons gives
 * the drawable shown in each cell, and the public selectedIcons list, in the same order, is what
 * other code uses to turn a stored index into a drawable. Tapping a cell rebinds the previously
 * selected cell, marks the tapped cell, stores its position and reports it to the listener.
 * setSelectedPosition sets the selection from code.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;

import java.util.Arrays;
import java.util.List;

public class SceneIconAdapter extends RecyclerView.Adapter {
    private IconSelectListener listener;
    /**
     * Index i here pairs with index i in selectedIcons; both hold 12 entries, and that index is
     * the value reported as the icon number.
     */
    private static List<Integer> normalIcons = Arrays.asList(R.drawable.selector_scene_0,R.drawable.selector_scene_1,
            R.drawable.selector_scene_2,R.drawable.selector_scene_3,R.drawable.selector_scene_4,R.drawable.selector_scene_5,
            R.drawable.selector_scene_6,R.drawable.selector_scene_7,R.drawable.selector_scene_8,R.drawable.selector_scene_9,
            R.drawable.selector_scene_10,R.drawable.selector_scene_11);
    public static List<Integer> selectedIcons = Arrays.asList(R.drawable.scene0_select,R.drawable.scene1_select,R.drawable.scene2_select,
            R.drawable.scene3_select,R.drawable.scene4_select,R.drawable.scene5_select,R.drawable.scene6_select,
            R.drawable.scene7_select,R.drawable.scene8_select,R.drawable.scene9_select,R.drawable.scene10_select,
            R.drawable.scene11_select);

    /**
     * -1 means no icon is selected.
     */
    public int selectedPosition = -1;

    public SceneIconAdapter(IconSelectListener listener) {
        this.listener = listener;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SceneIconHolder holder = (SceneIconHolder) viewHolder;
        holder.iconView.setImageResource(normalIcons.get(position));
        // Rebinding recomputes the selected state from selectedPosition, which is how the old cell
        // is cleared.
        holder.iconView.setSelected(position == selectedPosition);
        holder.rootView.setOnClickListener(v -> {
            if(selectedPosition != -1){
                // The rebind runs after this handler returns, so it sees the new selectedPosition
                // and clears the old cell; tapping the same cell leaves it selected.
                notifyItemChanged(selectedPosition);
            }
            holder.iconView.setSelected(true);
            selectedPosition = position;
            // The listener receives the position index, not a drawable resource id.
            listener.onIconSelected(position);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SceneIconHolder holder = new SceneIconHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_room_icon, viewGroup, false));
        // Each cell takes the enabled state the parent list has when the cell is created.
        holder.itemView.setEnabled(viewGroup.isEnabled());
        return holder;
    }

    /**
     * Sets the selection from code, such as a stored icon index, and rebinds that cell; the
     * listener is not called.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // The icon list is fixed, so the grid always holds 12 cells.
        return normalIcons == null ? 0 : normalIcons.size();
    }

    public interface IconSelectListener {
        void onIconSelected(int iconId);
    }

    private static class SceneIconHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        View rootView;

        SceneIconHolder(View rootView) {
            super(rootView);
            iconView = rootView.findViewById(R.id.icon_iv);
            this.rootView = rootView;

        }
    }
}
