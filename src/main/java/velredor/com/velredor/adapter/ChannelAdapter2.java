package velredor.com.velredor.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velredor.android.baapi.bean.BaseMediaItem;

import java.util.ArrayList;
import java.util.List;

import velredor.com.velredor.R;

/**
 * Settings list: one row per {@link ChannelItem} (title, detail, click), a blank spacer row
 * (type 2) or an editable value row (type 3) whose text is kept in the item.
 */
public class ChannelAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_SPACE = 2;
    public static final int TYPE_EDIT = 3;

    private final List<ChannelItem> items = new ArrayList<>();

    public ChannelAdapter2() {
    }

    public ChannelAdapter2(List<? extends ChannelItem> items) {
        if (items != null) this.items.addAll(items);
    }

    public List<ChannelItem> getItemList() {
        return items;
    }

    public void setItemList(List<? extends ChannelItem> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(ChannelItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void replaceItem(int position, ChannelItem item) {
        if (position < 0 || position >= items.size()) return;
        items.set(position, item);
        notifyItemChanged(position);
    }

    /** Replaces the row with the same title. */
    public void updateItem(ChannelItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).title.equals(item.title)) {
                replaceItem(i, item);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SPACE ? R.layout.item_setting_space
                : viewType == TYPE_EDIT ? R.layout.item_setting_edit : R.layout.item_setting;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChannelItem item = items.get(position);
        if (item.type == TYPE_SPACE) return;
        View root = holder.itemView;
        ((TextView) root.findViewById(R.id.tv_title)).setText(item.title);
        TextView detail = root.findViewById(R.id.tv_detail);
        if (detail instanceof EditText) {
            Object old = detail.getTag();
            if (old instanceof TextWatcher) detail.removeTextChangedListener((TextWatcher) old);
            detail.setText(item.value);
            TextWatcher watcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int a, int b, int c) {
                }

                public void onTextChanged(CharSequence s, int a, int b, int c) {
                }

                public void afterTextChanged(Editable s) {
                    item.value = s.toString();
                }
            };
            detail.setTag(watcher);
            detail.addTextChangedListener(watcher);
        } else {
            detail.setText(item.value);
        }
        root.setEnabled(item.enabled);
        root.setAlpha(item.enabled ? 1f : 0.5f);
        root.setOnClickListener(item.enabled ? item.listener : null);
        root.setClickable(item.enabled && item.listener != null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** One settings row; {@code key} names the value it holds (a room id, an IP field). */
    public static class ChannelItem extends BaseMediaItem {
        public final String title;
        public String value;
        public final View.OnClickListener listener;
        public final String key;
        public final int type;
        public final boolean enabled;

        public ChannelItem(String title, String value, View.OnClickListener listener) {
            this(title, value, listener, null, 0, true);
        }

        public ChannelItem(String title, String value, View.OnClickListener listener, boolean enabled) {
            this(title, value, listener, null, 0, enabled);
        }

        public ChannelItem(String title, String value, View.OnClickListener listener, int type) {
            this(title, value, listener, null, type, true);
        }

        public ChannelItem(String title, String value, View.OnClickListener listener, String key) {
            this(title, value, listener, key, 0, true);
        }

        public ChannelItem(String title, String value, View.OnClickListener listener, String key, int type) {
            this(title, value, listener, key, type, true);
        }

        private ChannelItem(String title, String value, View.OnClickListener listener, String key, int type, boolean enabled) {
            this.title = title == null ? "" : title;
            this.value = value == null ? "" : value;
            this.listener = listener;
            this.key = key;
            this.type = type;
            this.enabled = enabled;
        }

        public String getValue() {
            return value;
        }

        public String getDetail() {
            return value;
        }

        public View.OnClickListener getClickListener() {
            return listener;
        }

        public String _getId() {
            return key;
        }

        public String _getPic() {
            return null;
        }

        public String _getName() {
            return title;
        }

        public String _getTime() {
            return null;
        }

        public String _getMediaSrc() {
            return null;
        }

        public long _getListenNum() {
            return 0;
        }
    }
}
