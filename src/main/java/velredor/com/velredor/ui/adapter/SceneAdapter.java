/*
 * Shows each Scene as a row with its name, an icon and an execute label, and passes every tap to a
 * SceneActionListener. onBindViewHolder turns the scene's icon string into an index into
 * SceneIconAdapter.sceneIcons and loads that drawable with Glide, falling back to a default scene
 * drawable. The scene list and the listener are held by reference and are never copied or changed
 * here.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;

import com.velredor.android.baapi.bean.scene.Scene;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter {

	/**
	 * Called on every execute tap, row tap and long press, so it must be non-null before the user
	 * can touch a row.
	 */
	private SceneActionListener listener;
	/**
	 * A null list reads as empty in getItemCount, so onBindViewHolder is never reached with it.
	 */
	private List<Scene> scenes;

	public SceneAdapter(List<Scene> scenes, SceneActionListener listener) {
		this.scenes = scenes;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SceneViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Scene item = scenes.get(position);
		SceneViewHolder sceneHolder = (SceneViewHolder) holder;
		sceneHolder.nameText.setText(item.sceneName);
		// This list never shows a status line, and hiding it on every bind also resets recycled
		// rows.
		sceneHolder.statusText.setVisibility(View.GONE);
		sceneHolder.operationText.setText("执行");
		// -1 means no icon. Integer.parseInt reads the string as a decimal number and throws
		// NumberFormatException on non-numeric text.
		int iconIndex = -1;
		if (!TextUtils.isEmpty(item.icon)) {
			iconIndex = Integer.parseInt(item.icon);
		}

		// Anything outside sceneIcons gives an empty model, so Glide shows the default
		// drawable.
		boolean isSelected = iconIndex >= 0 && iconIndex < SceneIconAdapter.sceneIcons.size();

		RequestOptions options = new RequestOptions()
				.error(R.drawable.vd_scene_default)
				.placeholder(R.drawable.vd_scene_default);
		// For example, icon "3" loads sceneIcons.get(3), while "" or "12" (with twelve entries)
		// loads the empty model.
		Glide.with(sceneHolder.itemView.getContext()).asBitmap()
				.apply(options)
				.load(isSelected ? (Object) SceneIconAdapter.sceneIcons.get(iconIndex) : "")
				.into(sceneHolder.iconImage);
		// Listeners are set again on every bind, so a recycled holder always acts on the scene it
		// currently shows.
		sceneHolder.operationText.setOnClickListener(v -> handleExecuteClick(item, v));
		sceneHolder.itemView.setOnClickListener(v -> handleClick(item, v));
		sceneHolder.itemView.setOnLongClickListener(v -> handleLongClick(item, v));
	}

	private void handleExecuteClick(Scene item, View v) {
		listener.onExecute(item);
	}

	private void handleClick(Scene item, View v) {
		listener.onItemClick(item);
	}

	private boolean handleLongClick(Scene item, View v) {
		listener.onItemLongClick(item);
		// Returning true consumes the long press, so the row's click listener does not also fire.
		return true;
	}

	@Override
	public int getItemCount() {
		// A null list shows as zero rows.
		return scenes == null ? 0 : scenes.size();
	}

	public interface SceneActionListener {

		void onExecute(Scene item);

		void onItemClick(Scene item);

		void onItemLongClick(Scene item);
	}

	private static class SceneViewHolder extends RecyclerView.ViewHolder {

		TextView nameText;
		TextView statusText;
		TextView operationText;
		ImageView iconImage;

		SceneViewHolder(View itemView) {
			super(itemView);
			nameText = itemView.findViewById(R.id.name_tv);
			statusText = itemView.findViewById(R.id.status_tv);
			operationText = itemView.findViewById(R.id.opration_tv);
			iconImage = itemView.findViewById(R.id.head_iv);
		}
	}
}
