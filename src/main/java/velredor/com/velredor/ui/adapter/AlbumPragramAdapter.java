/*
 * Lists sections by name and category name, and passes the tapped Section to a Consumer. The row
 * whose id matches the selected id is tinted with the accent color. The selected id and the list
 * are set only in the constructor.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import androidx.core.util.Consumer;

import com.velredor.android.baapi.bean.media.Section;

import java.util.List;

public class AlbumPragramAdapter extends RecyclerView.Adapter {
    private List<Section> sections;
    private String selectedId;
    private Consumer<Section> clickListener;

    public AlbumPragramAdapter(List<Section> sections, String selectedId, Consumer<Section> clickListener) {
        this.sections = sections;
        this.selectedId = selectedId;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgramViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_program, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgramViewHolder pHolder = (ProgramViewHolder) holder;
        Section section = sections.get(position);
        // The operation view is hidden on every bind, though its color is still set below.
        pHolder.operationView.setVisibility(View.GONE);

        // Selection is a suffix match on the id's string form, not an equality test. With
        // selectedId "12", both id 12 and id 112 are highlighted, because "112" ends with "12".
        boolean selected = ("" + section._getId()).endsWith(selectedId);

        // Colors are set for both states on every bind, so a recycled holder that was highlighted
        // is reset when it shows an unselected row.
        pHolder.operationView.setTextColor(holder.itemView.getResources().getColor(selected ? R.color.colorAccent : R.color.nickname));
        pHolder.nameView.setText(section.sectionName);
        pHolder.nameView.setTextColor(holder.itemView.getResources().getColor(selected ? R.color.colorAccent : R.color.nickname));

        // playTimeView shows the category name. It takes the accent color when selected and the
        // grey text color otherwise.
        pHolder.playTimeView.setText(section.categoryName);
        pHolder.playTimeView.setTextColor(holder.itemView.getResources().getColor(selected ? R.color.colorAccent : R.color.text_groy));
        holder.itemView.setOnClickListener(v -> onItemClick(section, v));
    }

    /**
     * clickListener is called without a null check.
     */
    private void onItemClick(Section section, View v) {
        clickListener.accept(section);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return sections == null ? 0 : sections.size();
    }

    private static class ProgramViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView playTimeView;
        TextView operationView;

        ProgramViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
            playTimeView = itemView.findViewById(R.id.play_time_tv);
            operationView = itemView.findViewById(R.id.opration_tv);
        }
    }
}
