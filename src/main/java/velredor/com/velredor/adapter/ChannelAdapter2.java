/*
 * Holds its own copy of ChannelItem rows and picks a view per row from the item's type: a bare 12
 * dp spacer, an edit row or a normal row. Binding writes title and value. For edit rows, binding
 * installs a TextWatcher that writes typed text back into the item, so getItemList later returns
 * what the user entered. Disabled rows are dimmed and lose their click.
 */
package velredor.com.velredor.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;

import com.velredor.android.baapi.bean.SimpleBaseMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings list: one row per ChannelItem with a title, a value on the right and a click action.
 * A row of TYPE_SPACE separates groups; a row of TYPE_EDIT lets the user type its value.
 */
public class ChannelAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SPACE = 2;
    public static final int TYPE_EDIT = 3;

    /**
     * getItemList hands out this live list, so changes made through it skip the notify calls.
     */
    private final List<ChannelItem> items = new ArrayList<>();

    public ChannelAdapter2() {
    }

    public ChannelAdapter2(List<? extends ChannelItem> items) {
        if (items != null) {
            // Copies the entries, so later changes to the caller's list do not reach the adapter;
            // null gives an empty adapter.
            this.items.addAll(items);
        }
    }

    public List<ChannelItem> getItemList() {
        return items;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItemList(List<? extends ChannelItem> list) {
        // Unlike the constructor, a null list here throws NullPointerException from addAll.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(ChannelItem item) {
        items.add(item);
        // Only the new last position is announced, so rows already shown are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    public void replaceItem(int index, ChannelItem item) {
        items.set(index, item);
        notifyItemChanged(index);
    }

    /**
     * Replaces the row that stands for the same thing: the same id when the item has one, else
     * the same title. An item that matches no row is ignored.
     */
    public void updateItem(ChannelItem item) {
        // Only the first matching row is replaced; later duplicates keep their old item.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).sameRow(item)) {
                replaceItem(i, item);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is the view type; any value other than TYPE_SPACE or TYPE_EDIT is
        // inflated and bound as a normal row.
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_SPACE) {
            view = new View(parent.getContext());
            // 12 dp in pixels, e.g. 36 px at density 3, truncated rather than rounded.
            int height = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            int layout = viewType == TYPE_EDIT ? R.layout.item_setting_edit : R.layout.item_setting;
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; views are looked
        // up again at each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelItem item = items.get(position);
        if (item.type == TYPE_SPACE) {
            return;
        }
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.title);
        if (item.type == TYPE_EDIT) {
            EditText edit = view.findViewById(R.id.et_value);
            // A recycled edit view still carries the watcher of the row it showed before. Removing
            // it before setText keeps this row's text from being written into that other item.
            Object old = edit.getTag();
            if (old instanceof TextWatcher) {
                edit.removeTextChangedListener((TextWatcher) old);
            }
            edit.setText(item.value);
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes into this bound item, so typed text stays in the list after the row
                    // scrolls away.
                    item.value = s.toString();
                }
            };
            edit.addTextChangedListener(watcher);
            // Kept in the tag so the next bind of this view can find and remove it.
            edit.setTag(watcher);
        } else {
            ((TextView) view.findViewById(R.id.tv_detail)).setText(item.value);
        }
        view.setEnabled(item.enabled);
        view.setAlpha(item.enabled ? 1f : 0.4f);
        // A disabled row gets a null listener. setClickable below also turns clicks off for an
        // enabled row with no listener.
        view.setOnClickListener(item.enabled ? item.listener : null);
        view.setClickable(item.enabled && item.listener != null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One row: title, value, click action; enabled=false greys the row out and drops the click.
     */
    public static class ChannelItem extends SimpleBaseMediaItem {
        private final String title;
        private String value;
        private final View.OnClickListener listener;
        private final String id;
        private final int type;
        private final boolean enabled;

        public ChannelItem(String title, String value, View.OnClickListener listener) {
            this(title, value, listener, null, TYPE_NORMAL, true);
        }

        public ChannelItem(String title, String value, View.OnClickListener listener, boolean enabled) {
            this(title, value, listener, null, TYPE_NORMAL, enabled);
        }

        public ChannelItem(String title, String value, View.OnClickListener listener, int type) {
            this(title, value, listener, null, type, true);
        }

        public ChannelItem(String title, String value, View.OnClickListener listener, String id) {
            this(title, value, listener, id, TYPE_NORMAL, true);
        }

        public ChannelItem(String title, String value, View.OnClickListener listener, String id, int type) {
            this(title, value, listener, id, type, true);
        }

        private ChannelItem(String title, String value, View.OnClickListener listener, String id, int type,
                            boolean enabled) {
            this.title = title;
            this.value = value;
            this.listener = listener;
            this.id = id;
            this.type = type;
            this.enabled = enabled;
        }

        boolean sameRow(ChannelItem other) {
            // With an id, only the id counts, so rows with the same title and different ids
            // differ. Without an id, a null title matches nothing.
            return id != null ? id.equals(other.id) : title != null && title.equals(other.title);
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public String getDetail() {
            return value;
        }

        /**
         * Changes the value without notifying the adapter; passing the item to updateItem redraws
         * its row.
         */
        public void updateValue(String value) {
            this.value = value;
        }

        public View.OnClickListener getClickListener() {
            return listener;
        }

        @Override
        public String _getId() {
            return id;
        }

        @Override
        public String _getName() {
            return title;
        }
    }
}
