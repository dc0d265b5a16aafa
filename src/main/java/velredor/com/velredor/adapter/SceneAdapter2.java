/*
 * Shows a mixed list of section headers and scenes, driven by SceneItem entries whose viewType
 * picks the row: 1 is a header with String data, 2 is a plain scene row, and any other value is a
 * selectable scene row with a checkbox. Selectable rows add or remove their Scene in
 * selectedScenes and post SceneSelectChangeEvent. deleteSelected removes every scene item found in
 * that list, clears it and posts the event again. Scene icons come from an index into
 * SceneIconAdapter.selectedIcons, with a default drawable as placeholder and error image.
 */
package velredor.com.velredor.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.SceneSelectChangeEvent;

import com.velredor.android.baapi.bean.scene.Scene;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SceneAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SceneItem> items;
    /**
     * Returned as is by getSelectedScenes; contains and remove compare scenes with Scene.equals.
     */
    public List<Scene> selectedScenes = new ArrayList<>();

    public SceneAdapter2(List<SceneItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts depend on viewType matching the data type: a header needs String data, every
        // other type needs a Scene.
        if (holder instanceof SectionHeaderHolder) {
            ((SectionHeaderHolder) holder).titleText.setText((String) items.get(position).data);
        } else if (holder instanceof SceneHolder) {
            SceneHolder sceneHolder = (SceneHolder) holder;
            Scene scene = (Scene) items.get(position).data;
            sceneHolder.nameText.setText(scene.sceneName);
            int serverIcon = -1;
            if (!TextUtils.isEmpty(scene.icon)) {
                // scene.icon must hold a decimal integer, or parseInt throws
                // NumberFormatException.
                serverIcon = Integer.parseInt(scene.icon);
            }
            // Example: with the 12 shared icons, icon "3" loads selectedIcons.get(3), while "12",
            // "-1" or an empty value is out of range and no icon resource is loaded.
            boolean hasDefaultIcon = serverIcon >= 0 && serverIcon < SceneIconAdapter.selectedIcons.size();
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.vd_scene_default)
                    .placeholder(R.drawable.vd_scene_default);
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(sceneHolder.itemView.getContext()).asBitmap()
                    ;
            bitmapRequest.apply(options);
            bitmapRequest.load(hasDefaultIcon ? SceneIconAdapter.selectedIcons.get(serverIcon) : "");
            bitmapRequest.into(sceneHolder.iconView);
        } else if (holder instanceof SceneSelectHolder) {
            SceneSelectHolder sceneHolder = (SceneSelectHolder) holder;
            Scene scene = (Scene) items.get(position).data;
            sceneHolder.nameText.setText(scene.sceneName);
            int serverIcon = -1;
            if (!TextUtils.isEmpty(scene.icon)) {
                serverIcon = Integer.parseInt(scene.icon);
            }
            boolean hasDefaultIcon = serverIcon >= 0 && serverIcon < SceneIconAdapter.selectedIcons.size();
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.vd_scene_default)
                    .placeholder(R.drawable.vd_scene_default);
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(sceneHolder.itemView.getContext()).asBitmap()
                    ;
            bitmapRequest.apply(options);
            bitmapRequest.load(hasDefaultIcon ? SceneIconAdapter.selectedIcons.get(serverIcon) : "");
            bitmapRequest.into(sceneHolder.iconView);

            // Holders are reused, so the checkbox state is rebuilt from selectedScenes on every
            // bind.
            sceneHolder.checkBox.setChecked(selectedScenes.contains(scene));

            sceneHolder.itemView.setOnClickListener(v -> {
                // A tap on the row body flips the checkbox itself, updates the list from the new
                // state, then rebinds the row.
                sceneHolder.checkBox.setChecked(!sceneHolder.checkBox.isChecked());
                if(sceneHolder.checkBox.isChecked()){
                    selectedScenes.add(scene);
                }else {
                    selectedScenes.remove(scene);
                }
                notifyItemChanged(position);
                EventBus.getDefault().post(new SceneSelectChangeEvent());
            });
            // A CheckBox has already toggled itself when its click listener runs, so the handler
            // reads the new state.
            sceneHolder.checkBox.setOnClickListener(view -> {
                if(sceneHolder.checkBox.isChecked()){
                    selectedScenes.add(scene);
                }else {
                    selectedScenes.remove(scene);
                }
                EventBus.getDefault().post(new SceneSelectChangeEvent());
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 2 builds a plain scene row, 1 builds a section header, and any other value builds the
        // selectable row.
        switch (viewType) {
            case 2:
                return new SceneHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scene_mange_scene, viewGroup, false));
            case 1:
                return new SectionHeaderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_section_header, viewGroup, false));
            default:
                return new SceneSelectHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scene_mange_select, viewGroup, false));
        }
    }

    public List<Scene> getSelectedScenes() {
        return selectedScenes;
    }

    public void deleteSelected() {
        // Matches are collected first and removed afterwards, so items is not changed while it is
        // being iterated.
        List<SceneItem> removed = new ArrayList<>();
        for (SceneItem item : items) {
            if (item.data instanceof Scene && selectedScenes.contains(item.data)) {
                removed.add(item);
            }
        }
        items.removeAll(removed);
        // The selection is cleared and the whole list refreshed, since removals shift every later
        // position.
        selectedScenes.clear();
        notifyDataSetChanged();

        EventBus.getDefault().post(new SceneSelectChangeEvent());
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // viewType comes from each SceneItem, and the value decides which holder onCreateViewHolder builds.
        return items.get(position).viewType;
    }

    private static class SceneHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView iconView;

        SceneHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            iconView = itemView.findViewById(R.id.head_iv);
            View topLine = itemView.findViewById(R.id.line_view);

        }
    }

    private static class SceneSelectHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView iconView;
        CheckBox checkBox;

        SceneSelectHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            iconView = itemView.findViewById(R.id.head_iv);
            View topLine = itemView.findViewById(R.id.line_view);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    private static class SectionHeaderHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        SectionHeaderHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_tv);
        }
    }

    /**
     * Pairs a row type with its data; the two must agree as onBindViewHolder's casts require.
     */
    public static class SceneItem {
        public int viewType;
        public Object data;

        public SceneItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }
    }
}
