package velredor.com.velredor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;

import eu.davidea.flexibleadapter.b;
import eu.davidea.flexibleadapter.h.e;

import java.util.List;

/**
 * Expandable section header titled by name, whose sub-items are the given collect-set entries.
 */
public class MusicCategoryItem extends eu.davidea.flexibleadapter.h.a<MusicCategoryItem.MusicCategoryViewHolder, CollectSetItem> {

    private String title;

    public MusicCategoryItem(String title, List<CollectSetItem> datas) {
        p(true);
        s(false);
        // The given list is stored directly, so later changes by the caller show up in the
        // sub-items.
        this.g = datas;
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int d() {
        return R.layout.item_music_collect_categroy;
    }

    /**
     * Equality uses the title only, so two headers with the same title count as the same item. The
     * title must not be null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MusicCategoryItem) {
            MusicCategoryItem inItem = (MusicCategoryItem) o;
            return inItem.title.equals(title);
        }
        return false;
    }

    @Override
    public void n(b<e> adapter, MusicCategoryViewHolder holder, int position, List<Object> payloads) {
        holder.titleText.setText(title);
        holder.itemView.setOnClickListener(v -> {
            // The icon is chosen from the state before the toggle, then the holder toggles
            // expansion.
            holder.expandIcon.setImageResource(c() ? R.drawable.ic_music_collect_categroy_expand : R.drawable.ic_music_collect_categroy_pack_up) ;
            holder.u();
        });
    }

    @Override
    public MusicCategoryViewHolder j(View view, b<e> adapter) {
        return new MusicCategoryViewHolder(view, adapter, false);
    }

    public static class MusicCategoryViewHolder extends i.a.a.b{
        public ImageView expandIcon;
        public TextView titleText;

        public MusicCategoryViewHolder(View itemView, b adapter, boolean stickyHeader) {
            super(itemView, adapter, stickyHeader);
            expandIcon = itemView.findViewById(R.id.iv_up_expand);
            titleText = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void u() {
            super.u();
        }
    }

}
