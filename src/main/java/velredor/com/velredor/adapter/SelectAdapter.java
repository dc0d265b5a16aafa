/*
 * Single-choice list of strings: the row at selectedPosition shows a check icon, and tapping a row
 * moves the selection there and reports its position to the Consumer. The selection lives only in
 * this adapter and is read back through getSelectedPosition.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.baselib.crypto.Consumer;

import java.util.List;

public class SelectAdapter extends RecyclerView.Adapter {
	public List<String> items;
	// 当前选中项的位置
	private int selectedPosition;

	// 点击监听器
	private Consumer<Integer> listener;

	public SelectAdapter(List<String> items, int selectedPosition, Consumer<Integer> listener) {
		super();
		this.items = items;
		this.listener = listener;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

		SelectViewHolder holder = (SelectViewHolder) viewHolder;
		final String name = items.get(position);
		holder.nameText.setText(name);
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The old row is rebound through notifyItemChanged so it hides its icon, while
				// this row's icon is shown directly; e.g. with 2 selected, tapping 5 hides row 2's
				// icon, shows row 5's and passes 5 to the listener.
				int pre = selectedPosition;
				selectedPosition = position;
				notifyItemChanged(pre);
				holder.selectedIcon.setVisibility(View.VISIBLE);
				listener.accept(position);
			}
		});
		// Set on every bind so a recycled holder does not keep another row's check mark.
		holder.selectedIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
		return new SelectViewHolder(itemView);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	private static class SelectViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		ImageView selectedIcon;

		SelectViewHolder(View itemView) {
			super(itemView);
			nameText = itemView.findViewById(R.id.name_tv);
			selectedIcon = itemView.findViewById(R.id.selected_iv);
		}
	}
}
