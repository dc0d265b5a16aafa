/*
 * Shows room names as a single-choice list with the selection kept as the name in selectedName.
 * Tapping a row rebinds the previously selected row so it loses its highlight, then highlights the
 * tapped row, stores its name and reports it to the listener.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;

import java.util.List;

public class RoomNameAdapter extends RecyclerView.Adapter {
    private List<String> roomNames;
    private RoomNameListener listener;
    /**
     * Null until a row is tapped. It is matched with indexOf, so with duplicate names only the
     * first match is refreshed.
     */
    public String selectedName;

    public RoomNameAdapter(List<String> roomNames, RoomNameListener listener) {
        this.listener = listener;
        this.roomNames = roomNames;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RoomNameHolder holder = (RoomNameHolder) viewHolder;
        String name = roomNames.get(position);
        holder.nameText.setText(name);
        // Binding always clears the selected look, which is how a rebind of the old row removes
        // its highlight.
        holder.nameText.setSelected(false);
        holder.rootView.setOnClickListener(v -> {
            // Example: with "Kitchen" selected at index 2, tapping "Bedroom" at index 0 rebinds
            // index 2 and highlights index 0; tapping "Kitchen" again skips the refresh.
            int oriIndex = roomNames.indexOf(selectedName);
            if(oriIndex != -1 && !name.equals(selectedName)){
                notifyItemChanged(oriIndex);
            }
            holder.nameText.setSelected(true);
            selectedName = name;
            listener.onNameSelected(name);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RoomNameHolder holder = new RoomNameHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_room_name, viewGroup, false));
        // Each row takes the enabled state the parent list has when the row is created.
        holder.rootView.setEnabled(viewGroup.isEnabled());
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return roomNames == null ? 0 : roomNames.size();
    }

    public interface RoomNameListener {
        void onNameSelected(String name);
    }

    private static class RoomNameHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        View rootView;

        RoomNameHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            rootView = itemView;

        }
    }
}
