/*
 * Shows a mixed list of section titles and scenes built from ListItem wrappers. Each wrapper's
 * viewType picks the row layout: 1 is a title, 2 is a plain scene row, and any other value is a
 * scene row with a checkbox. Scenes ticked in checkbox rows are collected in selectedScenes. Each
 * change, and deleteSelectedScenes, posts a SceneSelectChangeEvent on the default EventBus so
 * subscribers can refresh. deleteSelectedScenes removes the ticked scenes from the shared item
 * list in place.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.SceneSelectChangeEvent;

import com.velredor.android.baapi.bean.scene.Scene;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SceneMangeAdapter extends RecyclerView.Adapter {

	/**
	 * Shared with the caller by reference and mutated by deleteSelectedScenes.
	 */
	private List<ListItem> items;
	/**
	 * contains and remove on this list use Scene.equals to match scenes.
	 */
	public List<Scene> selectedScenes = new ArrayList<>();

	public SceneMangeAdapter(List<ListItem> items) {
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is the value returned by getItemViewType, which is ListItem.viewType.
		switch (viewType) {
			case 1:
				return new TitleViewHolder(
						LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false));
			case 2:
				return new SceneItemViewHolder(
						LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_mange_scene, parent, false));
			// Any type other than 1 or 2, for example 3, gets the checkbox row.
			default:
				return new SelectSceneViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_scene_mange_select, parent, false));
		}
	}

	/**
	 * Matches are gathered into a separate list first, because removing from items while the
	 * for-each loop runs would throw ConcurrentModificationException. Title items are never
	 * removed, even when every scene under them is deleted.
	 */
	public void deleteSelectedScenes() {
		List<ListItem> remove = new ArrayList<>();
		for (ListItem listItem : items) {
			if (listItem.data instanceof Scene) {
				Scene scene = (Scene) listItem.data;
				if (selectedScenes.contains(scene)) {
					remove.add(listItem);
				}
			}
		}
		items.removeAll(remove);
		// The selection is cleared and the whole list redrawn, because the removed rows can be
		// scattered. The event then reports that nothing is selected.
		selectedScenes.clear();
		notifyDataSetChanged();
		EventBus.getDefault().post(new SceneSelectChangeEvent());
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).viewType;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The branch is chosen by holder class. Data must be a String for titles and a Scene for
		// the other rows, or the cast throws ClassCastException.
		if (holder instanceof TitleViewHolder) {
			TitleViewHolder titleViewHolder = ((TitleViewHolder) holder);
			titleViewHolder.titleText.setText((String) items.get(position).data);
		} else if (holder instanceof SceneItemViewHolder) {
			SceneItemViewHolder sceneItemViewHolder = (SceneItemViewHolder) holder;
			Scene item = (Scene) items.get(position).data;
			sceneItemViewHolder.nameText.setText(item.sceneName);
			// The icon string maps to sceneIcons the same way as in SceneAdapter, with "" as the
			// fallback model.
			int iconIndex = -1;
			if (!TextUtils.isEmpty(item.icon)) {
				iconIndex = Integer.parseInt(item.icon);
			}
			boolean isSelected = iconIndex >= 0 && iconIndex < SceneIconAdapter.sceneIcons.size();

			RequestOptions options = new RequestOptions()
					.error(R.drawable.vd_scene_default)
					.placeholder(R.drawable.vd_scene_default);
			Glide.with(sceneItemViewHolder.itemView.getContext()).asBitmap()
					.apply(options)
					.load(isSelected ? (Object) SceneIconAdapter.sceneIcons.get(iconIndex) : "")
					.into(sceneItemViewHolder.iconImage);
		} else if (holder instanceof SelectSceneViewHolder) {
			SelectSceneViewHolder selectSceneViewHolder = (SelectSceneViewHolder) holder;
			Scene item = (Scene) items.get(position).data;
			selectSceneViewHolder.nameText.setText(item.sceneName);
			int iconIndex = -1;
			if (!TextUtils.isEmpty(item.icon)) {
				iconIndex = Integer.parseInt(item.icon);
			}
			boolean isSelected = iconIndex >= 0 && iconIndex < SceneIconAdapter.sceneIcons.size();

			RequestOptions options = new RequestOptions()
					.error(R.drawable.vd_scene_default)
					.placeholder(R.drawable.vd_scene_default);
			Glide.with(selectSceneViewHolder.itemView.getContext()).asBitmap()
					.apply(options)
					.load(isSelected ? (Object) SceneIconAdapter.sceneIcons.get(iconIndex) : "")
					.into(selectSceneViewHolder.iconImage);
			// The box state is restored from selectedScenes, because recycled holders may still
			// show another row's tick.
			selectSceneViewHolder.checkBox.setChecked(selectedScenes.contains(item));
			selectSceneViewHolder.itemView.setOnClickListener(v -> toggleSceneSelection(selectSceneViewHolder, item, position, v));
			// By the time onClick runs, the CheckBox has already toggled itself, so isChecked is
			// the new state.
			selectSceneViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (selectSceneViewHolder.checkBox.isChecked()) {
						selectedScenes.add(item);
					} else {
						selectedScenes.remove(item);
					}
					EventBus.getDefault().post(new SceneSelectChangeEvent());
				}
			});
		}
	}

	/**
	 * A tap on the row flips the box by hand, then copies the new state into selectedScenes.
	 * notifyItemChanged rebinds the row, which reads the tick back from selectedScenes.
	 */
	private void toggleSceneSelection(SelectSceneViewHolder selectSceneViewHolder, Scene item, int position, View v) {
		selectSceneViewHolder.checkBox.setChecked(!selectSceneViewHolder.checkBox.isChecked());
		if (selectSceneViewHolder.checkBox.isChecked()) {
			selectedScenes.add(item);
		} else {
			selectedScenes.remove(item);
		}
		notifyItemChanged(position);
		EventBus.getDefault().post(new SceneSelectChangeEvent());
	}

	public List<Scene> getSelectedScenes() {
		// Returns the same list the adapter mutates, so the caller sees later ticks and the clear
		// done by deleteSelectedScenes.
		return selectedScenes;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	private static class TitleViewHolder extends RecyclerView.ViewHolder {
		TextView titleText;

		TitleViewHolder(View itemView) {
			super(itemView);
			titleText = itemView.findViewById(R.id.title_tv);
		}
	}

	private static class SceneItemViewHolder extends RecyclerView.ViewHolder {

		TextView nameText;
		ImageView iconImage;
		View divider;

		SceneItemViewHolder(View itemView) {
			super(itemView);
			nameText = itemView.findViewById(R.id.name_tv);
			iconImage = itemView.findViewById(R.id.head_iv);
			divider = itemView.findViewById(R.id.line_view);
		}
	}

	private static class SelectSceneViewHolder extends RecyclerView.ViewHolder {

		TextView nameText;
		ImageView iconImage;
		View divider;
		CheckBox checkBox;

		SelectSceneViewHolder(View itemView) {
			super(itemView);
			nameText = itemView.findViewById(R.id.name_tv);
			iconImage = itemView.findViewById(R.id.head_iv);
			divider = itemView.findViewById(R.id.line_view);
			checkBox = itemView.findViewById(R.id.checkbox);
		}
	}

	/**
	 * viewType 1 expects a String title in data, and every other type expects a Scene.
	 */
	public static class ListItem {

		public ListItem(int viewType, Object data) {
			this.viewType = viewType;
			this.data = data;
		}

		public int viewType;

		public Object data;
	}
}
