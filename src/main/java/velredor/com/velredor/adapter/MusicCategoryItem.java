/*
 * Defines an expandable header for FlexibleAdapter that shows a category title and holds
 * CollectSetItem rows as its sub items. It starts expanded and cannot be selected. Tapping the
 * header swaps its arrow icon and then has its view holder toggle expansion, so the library shows
 * or hides the sub items.
 */
package velredor.com.velredor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

public class MusicCategoryItem extends AbstractExpandableItem<MusicCategoryItem.MusicCategoryViewHolder, CollectSetItem> {

    private String title;

    public MusicCategoryItem(String title, List<CollectSetItem> datas) {
        setExpanded(true);
        setSelectable(false);
        // The given list itself becomes the sub-item list; it is not copied.
        this.mSubItems = datas;
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_music_collect_categroy;
    }

    @Override
    public boolean equals(Object o) {
        // Two headers are equal when their titles are equal, whatever their sub items.
        if (o instanceof MusicCategoryItem) {
            MusicCategoryItem inItem = (MusicCategoryItem) o;
            return inItem.title.equals(title);
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, MusicCategoryViewHolder holder, int position, List<Object> payloads) {
        holder.titleText.setText(title);
        holder.itemView.setOnClickListener(v -> {
            // The icon is chosen from the state before toggling. An expanded header, which is
            // about to collapse, shows the expand icon, and a collapsed one shows the pack-up
            // icon.
            holder.expandIcon.setImageResource(isExpanded() ? R.drawable.ic_music_collect_categroy_expand : R.drawable.ic_music_collect_categroy_pack_up) ;
            holder.toggleExpansion();
        });
    }

    @Override
    public MusicCategoryViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        // The view holder is always created as a non-sticky header.
        return new MusicCategoryViewHolder(view, adapter, false);
    }

    public static class MusicCategoryViewHolder extends ExpandableViewHolder {
        public ImageView expandIcon;
        public TextView titleText;

        public MusicCategoryViewHolder(View itemView, FlexibleAdapter adapter, boolean stickyHeader) {
            super(itemView, adapter, stickyHeader);
            expandIcon = itemView.findViewById(R.id.iv_up_expand);
            titleText = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void toggleExpansion() {
            super.toggleExpansion();
        }
    }

}
