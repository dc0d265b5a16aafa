/*
 * Shows album sets as rows with a cover, a name and a time, inside swipe rows whose swiping is
 * turned off. A tap on the content calls onSelect and a tap on the play icon calls onRemove. After
 * construction the adapter keeps the caller's list. insertItems, addItems and removeItems edit
 * that list in place and then send the matching fine-grained notification. replaceItems swaps in a
 * whole new list and redraws everything.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.view.SwipeMenuLayout;
import velredor.com.baselib.util.ImageUrls;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter {

    /**
     * Built once and shared by every bind, so each load only adds its URL.
     */
    private static final RequestOptions defaultOptions = new RequestOptions().placeholder(R.mipmap.ic_radio_default);

    private List<AlbumSetMeta> items;
    private CollectionListener listener;

    public CollectionAdapter(List<AlbumSetMeta> items, CollectionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rcently, parent, false);
        return new CollectionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AlbumSetMeta item = items.get(position);
        CollectionHolder ch = (CollectionHolder) holder;
        ch.nameView.setText(item._getName());
        Glide.with(ch.itemView.getContext()).asBitmap()
                .load(ImageUrls.formatUrl(item._getPic()))
                .apply(defaultOptions).into(ch.headView);
        ch.contentView.setOnClickListener(v -> handleSelect(item, v));
        // Disabled for every row, whatever the item.
        ch.swipeLayout.setSwipeEnable(false);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // today's date is dropped from the displayed time
        String today = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日";
        String time = item._getTime();
        if (!TextUtils.isEmpty(time)) {
            time = time.replaceAll(today, "");
            ch.timeView.setText(time);
        }
        ch.playView.setOnClickListener(v -> handleRemove(item, v));
    }

    private void handleSelect(AlbumSetMeta item, View v) {
        listener.onSelect(item);
    }

    private void handleRemove(AlbumSetMeta meta, View v){
        listener.onRemove(meta);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A null list is ignored, but an empty list is accepted and clears the view. The new list is
     * kept by reference, so later inserts and removals modify it.
     */
    public void replaceItems(List<AlbumSetMeta> newItems) {
        if (newItems == null) return;
        this.items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Entries already present, by equals, are skipped. For example, inserting [A, B] at offset 0
     * into [B, C] adds only A and notifies one row at 0. Duplicates inside newItems are not
     * checked against each other. The offset must lie within 0..size, and the list must be
     * modifiable.
     */
    public void insertItems(List<AlbumSetMeta> newItems, int offset) {
        if (newItems == null || newItems.isEmpty()) return;
        List<AlbumSetMeta> toAdd = new ArrayList<>();
        for (AlbumSetMeta nr : newItems) {
            if (!this.items.contains(nr)) {
                toAdd.add(nr);
            }
        }
        this.items.addAll(offset, toAdd);
        this.notifyItemRangeInserted(offset, toAdd.size());
    }

    public void addItems(List<AlbumSetMeta> newItems) {
        // Appends by inserting at the current end, so the same duplicate skipping applies.
        insertItems(newItems, items.size());
    }

    public void removeItems(List<AlbumSetMeta> itemsToRemove) {
        if (itemsToRemove == null || itemsToRemove.isEmpty()) return;
        // Each removal notifies the index found at that moment, so later lookups see the already
        // shrunken list. Entries that are not found are ignored, and only the first occurrence of
        // each is removed.
        for (AlbumSetMeta ir : itemsToRemove) {
            int index = items.indexOf(ir);
            if (index > -1) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }


    private static class CollectionHolder extends RecyclerView.ViewHolder {

        SwipeMenuLayout swipeLayout;
        ImageView playView;
        TextView nameView;
        TextView timeView;
        ImageView headView;
        View contentView;

        CollectionHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name_tv);
            this.timeView = itemView.findViewById(R.id.play_time_tv);
            this.headView = itemView.findViewById(R.id.head_iv);
            this.swipeLayout = itemView.findViewById(R.id.swipe_menu_layout);
            this.contentView = itemView.findViewById(R.id.content_layout);
            this.playView = itemView.findViewById(R.id.play_album_iv);
        }
    }

    public interface CollectionListener{
        void onSelect(AlbumSetMeta meta);
        void onRemove(AlbumSetMeta meta);

    }
}
