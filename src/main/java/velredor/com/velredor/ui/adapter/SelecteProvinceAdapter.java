/*
 * Shows a list of areas and marks the row whose id matches the area passed to the constructor.
 * Clicks are passed to the listener. The adapter never changes selectedArea itself, so the mark
 * always stays on that initial area.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;

import com.velredor.android.baapi.bean.Area;

import java.util.List;

public class SelecteProvinceAdapter extends RecyclerView.Adapter {

	private List<Area> areas;
	/**
	 * Compared by id on every bind, so it must be non-null or onBindViewHolder throws
	 * NullPointerException.
	 */
	private Area selectedArea;
	private AreaSelectListener listener;

	public SelecteProvinceAdapter(List<Area> areas, Area initialArea, AreaSelectListener listener) {
		this.areas = areas;
		this.selectedArea = initialArea;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new AreaViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Area area = areas.get(position);
		AreaViewHolder areaHolder = (AreaViewHolder) holder;
		areaHolder.nameText.setText(area.name);
		// For example, if the selected id is 5, only rows whose area id is 5 show the icon.
		areaHolder.selectedIcon.setVisibility(area.id == selectedArea.id ? View.VISIBLE : View.GONE);
		areaHolder.itemView.setOnClickListener(v -> handleAreaClick(area, v));
	}

	private void handleAreaClick(Area area, View v) {
		listener.itemClick(area);
	}

	@Override
	public int getItemCount() {
		// A null list shows as zero rows.
		return areas == null ? 0 : areas.size();
	}

	public interface AreaSelectListener {

		void itemClick(Area area);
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
}
