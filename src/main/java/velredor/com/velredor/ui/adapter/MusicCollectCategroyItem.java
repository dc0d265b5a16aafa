/*
 * A FlexibleAdapter expandable header that groups CollectItem sub-items under a category name. It
 * starts expanded and cannot be selected. Binding shows the name and makes a tap on the row set
 * the arrow icon and toggle expansion through the holder. Two instances are equal when their names
 * match.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

public class MusicCollectCategroyItem extends eu.davidea.flexibleadapter.items.AbstractExpandableItem<MusicCollectCategroyItem.ViewHolder, CollectItem> {
    private String categoryName;

    /**
     * The given list becomes the sub-items by reference, so later changes to it are changes to
     * this category's children.
     */
    public MusicCollectCategroyItem(String categoryName, List<CollectItem> items) {
        setExpanded(true);
        setSelectable(false);
        this.mSubItems = items;
        this.categoryName = categoryName;
    }

    public void setCategoryName(String _categoryName) {
        this.categoryName = _categoryName;
    }


    @Override
    public boolean equals(Object o) {
        // Equality compares names only. The argument's name must be non-null, or equals throws
        // NullPointerException.
        if (o instanceof MusicCollectCategroyItem) {
            MusicCollectCategroyItem inItem = (MusicCollectCategroyItem) o;
            return inItem.categoryName.equals(this.categoryName);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_music_collect_categroy;
    }

    /**
     * b and a are untyped forms that forward to createViewHolder and bindViewHolder, casting the
     * holder in a.
     */
    public RecyclerView.ViewHolder b(View view, FlexibleAdapter adapter) {
        return createViewHolder(view, adapter);
    }

    public void a(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int i, List list) {
        bindViewHolder(adapter, (ViewHolder) holder, i, list);
    }

    /**
     * Passes false for stickyHeader to the holder.
     */
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter, false);
    }

    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        // The click listener is replaced on every bind so it captures the current holder.
        holder.nameView.setText(categoryName);
        holder.itemView.setOnClickListener((v) -> onToggleClick(holder, v));
    }

    private void onToggleClick(ViewHolder holder, View v) {
        // The icon is chosen from the state before toggling: an expanded category shows the expand
        // icon and a collapsed one shows the pack-up icon, and then toggleExpansion flips the
        // state.
        holder.arrowView.setImageResource(isExpanded() ? R.drawable.ic_music_collect_categroy_expand :
                R.drawable.ic_music_collect_categroy_pack_up);
        holder.toggleExpansion();
    }

    public static class ViewHolder extends ExpandableViewHolder {
        public ImageView arrowView;
        public TextView nameView;

        public ViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
            super(view, adapter, stickyHeader);
            arrowView = view.findViewById(R.id.iv_up_expand);
            nameView = view.findViewById(R.id.tv_name);
        }

        @Override
        public void toggleExpansion() {
            super.toggleExpansion();
        }
    }
}
