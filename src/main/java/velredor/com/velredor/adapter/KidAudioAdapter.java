/*
 * Lists audio entries wrapped in KidAudioItem, showing a formatted listen count, a numbered title
 * and the update date for each. The caller builds the items, pairing each Media with its count,
 * index and timestamp. The adapter only formats these values and forwards the tapped row's Media
 * to KidAudioListener.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.media.Media;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KidAudioAdapter extends RecyclerView.Adapter {
    private KidAudioListener listener;
    private List<KidAudioItem> items;

    public KidAudioAdapter(List<KidAudioItem> items, KidAudioListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KidAudioItem item = items.get(position);
        KidAudioViewHolder viewHolder = (KidAudioViewHolder) holder;
        viewHolder.listenNumberText.setText(AppUtils.formatCount(item.listenCount));
        // The title is the prefix 序号, the index, a full-width colon, then the media's play name;
        // for example, index 3 with name "Song" gives 序号3：Song.
        viewHolder.titleText.setText("序号" + item.index + "：" + item.media.findPlayName());
        // updateTime is read as milliseconds since the epoch and printed as year-month-day in the
        // device's default time zone. For example, 0 prints 1970-01-01 in a UTC zone. A new
        // formatter is created for each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(item.updateTime);
        Date d = c.getTime();
        viewHolder.updateTimeText.setText(sdf.format(d));
        // Only the Media goes to the listener, not the count, index or time.
        viewHolder.itemView.setOnClickListener(v -> listener.onMediaClick(item.media));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KidAudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_audio, parent, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private static class KidAudioViewHolder extends RecyclerView.ViewHolder {
        TextView listenNumberText;
        TextView titleText;
        TextView updateTimeText;

        KidAudioViewHolder(View itemView) {
            super(itemView);
            listenNumberText = itemView.findViewById(R.id.listen_number_tv);
            AppUtils.setCompoundDrawable(listenNumberText, R.drawable.vd_listen_number, 5, 1);
            titleText = itemView.findViewById(R.id.title_tv);
            updateTimeText = itemView.findViewById(R.id.update_time_tv);

        }
    }

    public interface KidAudioListener {
        void onMediaClick(Media media);
    }

    public static class KidAudioItem {
        public Media media;
        public long listenCount;
        public long index;
        /**
         * Epoch milliseconds, which onBindViewHolder turns into a date string.
         */
        public long updateTime;

        public KidAudioItem(Media media, long listenCount, long index, long updateTime) {
            this.media = media;
            this.listenCount = listenCount;
            this.index = index;
            this.updateTime = updateTime;
        }
    }
}
