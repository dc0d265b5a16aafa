/*
 * Builds a grid of story categories where position 0 is a header with two shortcut buttons and
 * each later position shows items[position - 1] as either a full-width section title or a one-span
 * group cell. getItemViewType passes the stored viewType through unchanged, so onCreateViewHolder
 * treats 1 as header, 2 as title and any other code as a group, and the span lookup sizes rows
 * from the same codes. Group taps and the header buttons go to the OnTellingActionListener.
 */
package velredor.com.velredor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.telling.CategroyGroup;

import java.util.List;

public class TellingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Data rows without the header, so adapter positions run one ahead of list indices; a null
     * list leaves only the header.
     */
    private List<TellingItem> items;
    private OnTellingActionListener listener;

    public TellingAdapter(List<TellingItem> items, OnTellingActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        // Requires a GridLayoutManager already set on the RecyclerView; header and title rows take
        // 4 spans and groups 1, so for example a 4-span grid fits four group cells per line.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) rv.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (getItemViewType(position)) {
                    case ITEM_VIEW_HEADER:
                    case ITEM_VIEW_CATEGORY:
                        return 4;
                    default:
                        return 1;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header binds no data; it only wires the two shortcut buttons and returns before
        // items is read.
        if (position == 0) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            vh.myCollectView.setOnClickListener(view -> {
                listener.onRecentClick();
            });
            vh.recentlyListenView.setOnClickListener(view -> listener.onCollectClick());
            return;
        }
        // Shift by one for the header: position 1 reads items[0].
        TellingItem item = items.get(position - 1);

        if (holder instanceof CategoryTitleViewHolder) {
            CategoryTitleViewHolder vh = (CategoryTitleViewHolder) holder;
            // Title rows must hold a String in data and group rows a TellingCatrgroy, or these
            // casts throw.
            vh.titleView.setText((String) item.data);
        } else if (holder instanceof GroupViewHolder) {
            GroupViewHolder vh = (GroupViewHolder) holder;
            CategroyGroup.TellingCatrgroy group = (CategroyGroup.TellingCatrgroy) item.data;
            vh.nameView.setText(group.categoryName);
            vh.itemView.setOnClickListener(view -> listener.onGroupClick(group));
        }
    }

    /**
     * View-type codes matched by onCreateViewHolder and the span lookup; a TellingItem with
     * viewType 2 is a title and any value other than 1 or 2 a group.
     */
    private final int ITEM_VIEW_HEADER = 1;
    private final int ITEM_VIEW_CATEGORY = 2;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_nomal, parent, false));
            case ITEM_VIEW_CATEGORY:
                return new CategoryTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_telling_categroy, parent, false));
            default:
                return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_telling_two_categroy, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? 1 + items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_VIEW_HEADER;
        } else {
            // Returned as stored, so a data row's code picks both its layout and its span width.
            return items.get(position - 1).viewType;
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView myCollectView;
        TextView recentlyListenView;

        HeaderViewHolder(View view) {
            super(view);
            myCollectView = view.findViewById(R.id.my_collect_tv);
            // The header label is fixed, so it is set once at creation instead of on each bind.
            myCollectView.setText("我的节目");
            recentlyListenView = view.findViewById(R.id.recently_listen_tv);
            AppUtils.setCompoundDrawable(myCollectView, R.drawable.vd_my_colect, 14, 2);
            AppUtils.setCompoundDrawable(recentlyListenView, R.drawable.vd_recently_play, 14, 2);
        }
    }

    private static class CategoryTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        CategoryTitleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_tv);
        }
    }

    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        GroupViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name_tv);
        }
    }


    /**
     * One data row: viewType picks the layout and span, and data must match what onBindViewHolder
     * casts for that type.
     */
    public static class TellingItem {
        public TellingItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }

        public int viewType;
        public Object data;
    }

    /**
     * Receives every tap this adapter handles; group cells pass their TellingCatrgroy.
     */
    public interface OnTellingActionListener {
        void onGroupClick(CategroyGroup.TellingCatrgroy group);

        void onRecentClick();

        void onCollectClick();
    }

}
