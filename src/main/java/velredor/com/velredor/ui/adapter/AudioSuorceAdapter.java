/*
 * Lists audio sources as id/name pairs, shows each name, and marks the pair whose id equals the
 * selected id with a check icon. The tapped pair is passed to a Consumer. Selection is fixed when
 * the adapter is constructed.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import androidx.core.util.Consumer;

import java.util.List;

public class AudioSuorceAdapter extends RecyclerView.Adapter {

    /**
     * In each pair, first is the id compared with selectedId and second is the label shown. The
     * field is public, so callers may replace the list, after which the adapter must be notified.
     */
    public List<Pair<String, String>> sources;
    private String selectedId;
    private Consumer<Pair<String, String>> clickListener;

    public AudioSuorceAdapter(List<Pair<String, String>> sources, String selectedId,
                              Consumer<Pair<String, String>> clickListener) {
        this.sources = sources;
        this.selectedId = selectedId;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SourceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SourceViewHolder viewHolder = (SourceViewHolder) holder;
        Pair<String, String> pair = sources.get(position);
        // Only the label is displayed. The id is used only for the selection check below.
        viewHolder.nameView.setText(pair.second);
        holder.itemView.setOnClickListener(v -> onSourceClick(pair, v));
        // This is an exact string match, unlike a suffix test. The icon is set to visible or gone
        // on every bind, so a recycled holder loses a stale check mark.
        viewHolder.selectedIconView.setVisibility(pair.first.equals(selectedId) ? View.VISIBLE : View.GONE);
    }

    private void onSourceClick(Pair<String, String> pair, View v) {
        clickListener.accept(pair);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return sources == null ? 0 : sources.size();
    }

    private static class SourceViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView selectedIconView;

        SourceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
            selectedIconView = itemView.findViewById(R.id.selected_iv);
        }
    }
}
