/*
 * Shows a grid whose first row is a fixed header of six section shortcuts and whose other cells
 * are radio categories, one per list entry. Adapter position 0 is always the header and position n
 * maps to categories entry n-1, so every position-based method keeps that one-row offset. Clicks
 * go to the OnRadioClickListener: a header shortcut passes its own view id, and a category cell
 * passes its Category. The span lookup set up on attach makes the header take four spans, so the
 * RecyclerView must use a GridLayoutManager.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.fm.Category;

import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter {

    private List<Category> categories;
    private OnRadioClickListener listener;

    public RadioAdapter(List<Category> categories, OnRadioClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the header (position 0, see getItemViewType), and any other type gets a
        // category cell. The holder class returned here must match the one onBindViewHolder casts
        // to for that position.
        if (viewType != 1) {
            return new CategoryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_radio_categroy, parent, false));
        }

        return new HeaderHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_radio_nomal, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast is unchecked, so attaching this adapter to a RecyclerView whose layout manager
        // is not a GridLayoutManager throws a ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        // the header spans the full row, categories take one cell each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getItemViewType(position) == 1) {
                    // The header takes 4 spans, so in a 4-column grid it fills its own row and
                    // categories start on the next row. For example, 9 categories fill rows of 4,
                    // 4 and 1.
                    return 4;
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position 0 is the header. Each of its six shortcut views gets a listener that reports
        // that view's id, so onSectionClick receives, for example, R.id.country_radio_tv.
        if (position == 0) {
            bindClickListener(holder.itemView, R.id.country_radio_tv);
            bindClickListener(holder.itemView, R.id.province_radio_tv);
            bindClickListener(holder.itemView, R.id.internet_radio_tv);
            bindClickListener(holder.itemView, R.id.ai_radio_tv);
            bindClickListener(holder.itemView, R.id.recently_listen_tv);
            bindClickListener(holder.itemView, R.id.my_radios_tv);
        } else {
            // Subtracts one to skip the header: position 1 reads categories index 0, and the last
            // position, categories.size(), reads the last entry.
            final Category category = categories.get(position - 1);
            CategoryHolder categoryHolder = (CategoryHolder) holder;
            categoryHolder.nameTv.setText(category.name);
            categoryHolder.itemView.setOnClickListener(v -> onCategoryClicked(category, v));
        }
    }

    private void onCategoryClicked(Category category, View v) {
        listener.onCategoryClick(category);
    }

    private void onSectionClicked(int id, View v) {
        listener.onSectionClick(id);
    }

    private void bindClickListener(View parent, final int clickId) {
        // The id must exist in the header layout. A missing view gives null, and
        // setOnClickListener then throws a NullPointerException.
        View view = parent.findViewById(clickId);
        view.setOnClickListener(v -> onSectionClicked(clickId, v));
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header. With a null list only the header row is shown, so bind
        // never reads the null list.
        return categories != null ? categories.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    private static class CategoryHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        CategoryHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView myRadiosTv, recentlyListenTv, countryRadioTv, provinceRadioTv, internetRadioTv, aiRadioTv;

        /**
         * The compound drawables are set once, when the header holder is created, not on each
         * bind.
         */
        HeaderHolder(View itemView) {
            super(itemView);
            myRadiosTv = itemView.findViewById(R.id.my_radios_tv);
            recentlyListenTv = itemView.findViewById(R.id.recently_listen_tv);
            AppUtils.setCompoundDrawable(myRadiosTv, R.drawable.vd_my_colect, 14, 2);
            AppUtils.setCompoundDrawable(recentlyListenTv, R.drawable.vd_recently_play, 14, 2);

            countryRadioTv = itemView.findViewById(R.id.country_radio_tv);
            provinceRadioTv = itemView.findViewById(R.id.province_radio_tv);
            internetRadioTv = itemView.findViewById(R.id.internet_radio_tv);
            aiRadioTv = itemView.findViewById(R.id.ai_radio_tv);
            AppUtils.setCompoundDrawable(countryRadioTv, R.drawable.vd_radio_country, 10, 2);
            AppUtils.setCompoundDrawable(provinceRadioTv, R.drawable.vd_radio_province, 10, 2);
            AppUtils.setCompoundDrawable(internetRadioTv, R.drawable.vd_radio_internet, 10, 2);
            AppUtils.setCompoundDrawable(aiRadioTv, R.drawable.vd_radio_ai, 10, 2);
        }
    }

    /**
     * onSectionClick gets the id of the clicked header view, and onCategoryClick gets the Category
     * bound to the clicked cell.
     */
    public interface OnRadioClickListener {
        void onSectionClick(int id);

        void onCategoryClick(Category category);
    }

}
