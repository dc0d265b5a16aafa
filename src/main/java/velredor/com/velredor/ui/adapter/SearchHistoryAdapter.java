/*
 * Shows past search strings as rows, each with a delete icon, and passes taps to a
 * SearchHistoryListener along with the string. The adapter never changes the history list itself,
 * so the caller must update it and notify the adapter after a delete.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

	/**
	 * Held by reference; a null list shows as empty.
	 */
	private List<String> histories;

	private SearchHistoryListener listener;

	public SearchHistoryAdapter(List<String> histories, SearchHistoryListener listener) {
		this.histories = histories;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SearchHistoryViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_histroy, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		String historyItem = histories.get(position);
		SearchHistoryViewHolder historyViewHolder = (SearchHistoryViewHolder) holder;
		historyViewHolder.titleText.setText(historyItem);
		// The delete icon has its own listener, so tapping it reports a delete and not a row
		// click.
		historyViewHolder.deleteIcon.setOnClickListener(v -> handleDeleteClick(historyItem, v));
		historyViewHolder.itemView.setOnClickListener(v -> handleHistoryClick(historyItem, v));
	}

	/**
	 * Only the string is passed, so two equal history entries cannot be told apart by the
	 * listener.
	 */
	private void handleDeleteClick(String historyItem, View v) {
		listener.onDeleteHistory(historyItem);
	}

	private void handleHistoryClick(String historyItem, View v) {
		listener.onHistoryClick(historyItem);
	}

	@Override
	public int getItemCount() {
		// A null list shows as zero rows.
		return histories == null ? 0 : histories.size();
	}

	public interface SearchHistoryListener {

		void onHistoryClick(String history);

		void onDeleteHistory(String history);
	}

	private static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

		TextView titleText;
		ImageView deleteIcon;

		SearchHistoryViewHolder(View itemView) {
			super(itemView);
			titleText = itemView.findViewById(R.id.title_tv);
			deleteIcon = itemView.findViewById(R.id.delete_iv);
		}
	}
}
