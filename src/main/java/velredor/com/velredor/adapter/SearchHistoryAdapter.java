/*
 * Shows search-history keywords as rows, each with a delete icon, and passes a row tap or a delete
 * tap to the listener along with that keyword. The adapter itself never changes the list.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by position; a null list shows no rows.
     */
    private List<String> keywords;

    /**
     * Must be non-null by the time a row is tapped.
     */
    private SearchHistoryListener listener;

    public SearchHistoryAdapter(List<String> keywords, SearchHistoryListener listener) {
        this.keywords = keywords;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String keyword = keywords.get(position);
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        viewHolder.titleView.setText(keyword);
        // Both handlers are set again on each bind, so a recycled row reports its current keyword.
        viewHolder.deleteView.setOnClickListener(v->listener.onDeleteHistory(keyword));
        viewHolder.itemView.setOnClickListener(v->listener.onKeywordClick(keyword));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_histroy, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return keywords==null?0:keywords.size();
    }

    private static class HistoryViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView deleteView;
        HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            deleteView  = itemView.findViewById(R.id.delete_iv);
        }
    }

    public interface SearchHistoryListener{
        void onKeywordClick(String keyword);
        void onDeleteHistory(String keyword);
    }




}
