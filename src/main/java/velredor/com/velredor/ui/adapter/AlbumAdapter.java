/*
 * Shows a list of audio items, each row with a formatted listen count, an index-prefixed title and
 * an update date as year-month-day. When a row is tapped, the row's Media goes to a
 * caller-supplied listener. The adapter keeps the list reference it was given, so the caller's
 * later changes to that list appear once the adapter is notified. Each holder looks up its row
 * views once, when it is created.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.media.Media;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    private List<AlbumItem> items;
    private OnMediaClickListener listener;

    public AlbumAdapter(List<AlbumItem> items, OnMediaClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The list is indexed directly by position. A null list is covered only because
        // getItemCount then reports no rows, so this is never reached.
        AlbumItem item = items.get(position);
        AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        albumHolder.listenNumberView.setText(AppUtils.formatCount(item.listenCount));
        albumHolder.titleView.setText("序号" + item.index + "：" + item.media.findPlayName());
        // updateTime is read as epoch milliseconds in the device's default time zone. For example,
        // 86400000 shows as 1970-01-02 in a UTC zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.updateTime);
        Date time = calendar.getTime();
        albumHolder.updateTimeView.setText(format.format(time));

        // The lambda captures this row's item, and the listener is replaced on every bind, so a
        // recycled holder never reports the item it showed before.
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    private void onItemClick(AlbumItem item, View v) {
        listener.onMediaClick(item.media);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView listenNumberView;
        TextView titleView;
        TextView updateTimeView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            listenNumberView = itemView.findViewById(R.id.listen_number_tv);
            // The listen-count icon is the same on every row, so it is attached once per holder
            // rather than on every bind.
            AppUtils.setCompoundDrawable(listenNumberView, R.drawable.vd_listen_number, 5, 1);
            titleView = itemView.findViewById(R.id.title_tv);
            updateTimeView = itemView.findViewById(R.id.update_time_tv);
        }
    }

    public interface OnMediaClickListener {
        void onMediaClick(com.velredor.android.baapi.bean.media.Media media);
    }

    /**
     * Carries one row's data. index is shown as-is after the label, listenCount goes through
     * AppUtils.formatCount, and updateTime is epoch milliseconds.
     */
    public static class AlbumItem {
        public com.velredor.android.baapi.bean.media.Media media;
        public long listenCount;
        public long index;
        public long updateTime;

        public AlbumItem(com.velredor.android.baapi.bean.media.Media media, long listenCount, long index, long updateTime) {
            this.media = media;
            this.listenCount = listenCount;
            this.index = index;
            this.updateTime = updateTime;
        }
    }
}
