/*
 * Shows suggested room names and keeps one chosen name in the public selectedName, reporting each
 * click to OnNameSelectListener. The selection is tracked by value, not by position.
 */
package velredor.com.velredor.ui.adapter;

import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;

import java.util.List;

public class RoomNameCommendAdapter extends RecyclerView.Adapter {
    private OnNameSelectListener listener;
    private List<String> names;
    public String selectedName;

    public RoomNameCommendAdapter(List<String> names, OnNameSelectListener listener) {
        this.listener = listener;
        this.names = names;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_room_name, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NameHolder nameHolder = (NameHolder) holder;
        final String name = names.get(position);
        nameHolder.nameTv.setText(name);
        // Every bind clears the highlight, even on the row matching selectedName. Only a click
        // sets the highlight, and it does so on the live view.
        nameHolder.nameTv.setSelected(false);
        nameHolder.rootView.setOnClickListener(v -> onNameClicked(name, nameHolder, v));
    }

    private void onNameClicked(String name, NameHolder nameHolder, View v) {
        // indexOf finds the first equal name, so with duplicate names only that first row is
        // refreshed. While selectedName is null and no name is null, it returns -1 and nothing is
        // refreshed. Clicking the name that is already selected skips the refresh, so its
        // highlight stays.
        int oldPosition = names.indexOf(selectedName);
        if (oldPosition != -1) {
            if (!name.equals(selectedName)) {
                notifyItemChanged(oldPosition);
            }
        }
        nameHolder.nameTv.setSelected(true);
        selectedName = name;
        listener.itemClick(name);
    }

    @Override
    public int getItemCount() {
        return names == null ? 0 : names.size();
    }

    public interface OnNameSelectListener {
        void itemClick(String name);
    }

    private static class NameHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        View rootView;

        NameHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            this.rootView = itemView;
        }
    }
}
