/*
 * Shows a single-choice list of text rows where one row at a time shows a check mark. A tap moves
 * the selection and refreshes the previously selected row so its mark disappears. It then shows
 * the mark on the tapped row directly and reports the new index to the listener.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import androidx.core.util.Consumer;

import java.util.List;

public class StringItemAdapter extends RecyclerView.Adapter {

    public List<String> items;

    /**
     * Index into items of the marked row; a value that matches no position leaves every row
     * unmarked.
     */
    private int selectedIndex;

    private Consumer<Integer> selectionListener;

    public StringItemAdapter(List<String> items, int selectedIndex, Consumer<Integer> selectionListener) {
        this.items = items;
        this.selectionListener = selectionListener;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StringItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StringItemViewHolder itemHolder = (StringItemViewHolder) holder;
        String text = items.get(position);
        itemHolder.nameView.setText(text);
        itemHolder.itemView.setOnClickListener(view -> onItemSelected(position, itemHolder, view));
        itemHolder.selectedView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
    }


    private void onItemSelected(int position, StringItemViewHolder holder, View view) {
        int lastPosition = selectedIndex;
        this.selectedIndex = position;
        // Rebinding the old row hides its mark, because onBindViewHolder shows the mark only where
        // position equals selectedIndex.
        notifyItemChanged(lastPosition);
        // The tapped row is updated in place rather than notified, so it changes without a rebind;
        // a later rebind gives the same result since selectedIndex now matches it.
        holder.selectedView.setVisibility(View.VISIBLE);
        selectionListener.accept(position);
    }

    public int getSelectedIndex(){
        return this.selectedIndex;
    }

    @Override
    public int getItemCount() {
        return this.items==null ? 0 : items.size();
    }

    private static class StringItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView selectedView;

        StringItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
            selectedView = itemView.findViewById(R.id.selected_iv);
        }
    }
}
