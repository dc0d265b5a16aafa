/*
 * Shows the fixed set of scene icons as selectable cells and tracks one chosen position. The
 * chosen cell is marked with View.setSelected, which the selector drawables use to change how they
 * look. The listener gets the clicked position. sceneIcons is public and is read by the other
 * scene adapters to turn a stored icon index into a drawable, so index i must mean the same icon
 * in both lists.
 */
package velredor.com.velredor.ui.adapter;

import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import velredor.com.velredor.R;

import java.util.Arrays;
import java.util.List;

public class SceneIconAdapter extends RecyclerView.Adapter {

	/**
	 * Entry i is the same icon as selectorIcons entry i. Other adapters use a scene's stored icon
	 * number as an index into this list, so reordering it changes which icon an existing index
	 * shows.
	 */
	public static List<Integer> sceneIcons = Arrays.asList(
			R.drawable.vd_scene0_select,
			R.drawable.vd_scene1_select,
			R.drawable.vd_scene2_select,
			R.drawable.vd_scene3_select,
			R.drawable.vd_scene4_select,
			R.drawable.vd_scene5_select,
			R.drawable.vd_scene6_select,
			R.drawable.vd_scene7_select,
			R.drawable.vd_scene8_select,
			R.drawable.vd_scene9_select,
			R.drawable.vd_scene10_select,
			R.drawable.vd_scene11_select);

	/**
	 * Each entry is one grid cell, and the list length sets getItemCount.
	 */
	private static List<Integer> selectorIcons = Arrays.asList(
			R.drawable.selector_scene_0,
			R.drawable.selector_scene_1,
			R.drawable.selector_scene_2,
			R.drawable.selector_scene_3,
			R.drawable.selector_scene_4,
			R.drawable.selector_scene_5,
			R.drawable.selector_scene_6,
			R.drawable.selector_scene_7,
			R.drawable.selector_scene_8,
			R.drawable.selector_scene_9,
			R.drawable.selector_scene_10,
			R.drawable.selector_scene_11);

	/**
	 * -1 means nothing is selected. The field is public, so callers can read the current choice.
	 */
	public int selectedPosition = -1;
	private SceneIconClickListener listener;

	public SceneIconAdapter(SceneIconClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the new position is rebound, so its cell shows selected once it is redrawn.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyItemChanged(selectedPosition);
	}

	@NonNull
	@Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		return new SceneIconViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_icon, parent, false));
	}

	@Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		SceneIconViewHolder iconViewHolder = (SceneIconViewHolder) holder;
		iconViewHolder.iconImage.setImageResource(selectorIcons.get(position));
		// Selection is worked out from selectedPosition on every bind, so a recycled view never
		// keeps an old selected state.
		if (position == selectedPosition) {
			iconViewHolder.iconImage.setSelected(true);
		} else {
			iconViewHolder.iconImage.setSelected(false);
		}
		iconViewHolder.rootView.setOnClickListener(v -> onIconClick(iconViewHolder, position, v));
	}

	/**
	 * The old cell is only scheduled for a rebind, and the rebind runs after selectedPosition has
	 * been updated, so it redraws as unselected. For example, if 2 is selected and 5 is tapped,
	 * position 2 is notified, cell 5 is marked directly, selectedPosition becomes 5, and the later
	 * rebind of 2 clears it.
	 */
	private void onIconClick(SceneIconViewHolder iconViewHolder, int position, View v) {
		if (selectedPosition != -1) {
			notifyItemChanged(selectedPosition);
		}
		iconViewHolder.iconImage.setSelected(true);
		selectedPosition = position;
		listener.itemClick(position);
	}

	@Override public int getItemCount() {
		// The list is a fixed Arrays.asList, so the count is always its twelve entries.
		return selectorIcons == null ? 0 : selectorIcons.size();
	}

	public interface SceneIconClickListener {

		void itemClick(int position);
	}

	private static class SceneIconViewHolder extends RecyclerView.ViewHolder {

		ImageView iconImage;
		View rootView;

		SceneIconViewHolder(View itemView) {
			super(itemView);
			iconImage = itemView.findViewById(R.id.icon_iv);
			rootView = itemView;
		}
	}
}
