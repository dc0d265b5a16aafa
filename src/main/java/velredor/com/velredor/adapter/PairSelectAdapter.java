/*
 * Shows string pairs as a single-choice list. The second value of each pair is the label, and the
 * first is the key compared with selectedKey to place the check icon. A tap hands the whole pair
 * to the Consumer, and the adapter does not move the check mark itself.
 */
package velredor.com.velredor.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.baselib.crypto.Consumer;

import java.util.List;

public class PairSelectAdapter extends RecyclerView.Adapter {
    private Consumer<Pair<String, String>> listener;
    /**
     * Public, so callers can read or swap the pairs directly; a change shows only after they
     * notify the adapter.
     */
    public List<Pair<String, String>> pairs;
    private String selectedKey;

    public PairSelectAdapter(List<Pair<String, String>> pairs, String selectedKey, Consumer<Pair<String, String>> listener) {
        this.pairs = pairs;
        this.selectedKey = selectedKey;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PairViewHolder viewHolder = (PairViewHolder) holder;
        Pair<String, String> pair = pairs.get(position);
        viewHolder.nameText.setText(pair.second);
        viewHolder.itemView.setOnClickListener(v -> listener.accept(pair));
        // A null selectedKey marks no row, because equals with null returns false.
        viewHolder.selectedIcon.setVisibility(pair.first.equals(selectedKey) ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PairViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return pairs == null ? 0 : pairs.size();
    }

    private static class PairViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView selectedIcon;

        PairViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            selectedIcon = itemView.findViewById(R.id.selected_iv);
        }
    }
}
