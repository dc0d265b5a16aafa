/*
 * Shows a list of areas, one row per Area with its name and a check icon, and passes taps to an
 * AreaSelectListener. The row for selectedArea is marked by matching ids. The adapter never
 * changes selectedArea, so the mark stays on the area given at construction.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;

import com.velredor.android.baapi.bean.Area;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter {
    private AreaSelectListener listener;
    private List<Area> areas;
    private Area selectedArea;

    public AreaAdapter(List<Area> areas, Area selectedArea, AreaSelectListener listener) {
        this.areas = areas;
        this.selectedArea = selectedArea;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Area area = areas.get(position);
        AreaViewHolder viewHolder = (AreaViewHolder) holder;
        viewHolder.nameText.setText(area.name);
        // Areas are matched by their id field, not by object identity. Every other row is set to
        // GONE so that a recycled row does not keep an old check mark.
        viewHolder.selectedIcon.setVisibility(area.id == selectedArea.id ? View.VISIBLE : View.GONE);
        // The tap only reports the area, and the check mark does not move here.
        viewHolder.itemView.setOnClickListener(v -> listener.onAreaSelected(area));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of an exception.
        return areas == null ? 0 : areas.size();
    }

    private static class AreaViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView selectedIcon;

        AreaViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            selectedIcon = itemView.findViewById(R.id.selected_iv);
        }
    }

    public interface AreaSelectListener {
        void onAreaSelected(Area area);
    }
}
