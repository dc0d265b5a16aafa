/*
 * Builds a grid-based category screen: a fixed header at position 0 with two buttons, followed by
 * the entries of items, each either a section title or a selectable category. Every item position
 * is shifted by one to make room for the header. The span lookup installed on attach gives the
 * header and the titles 4 spans and each category 1. Clicks on the header buttons and on
 * categories are forwarded to the TellingListener.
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

import com.velredor.android.baapi.bean.telling.CategroyGroup.TellingCatrgroy;

import java.util.List;

public class TellingAdapter extends RecyclerView.Adapter {

    private List<TellingItem> items;

    private TellingListener listener;


    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CATEGORY = 2;

    public TellingAdapter(List<TellingItem> data, TellingListener listener) {
        this.items = data;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the header and title constants gets the category cell layout.
        switch (viewType){
            case TYPE_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kid_nomal, parent, false));
            case TYPE_CATEGORY:
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_telling_categroy, parent, false));
            default:
                return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_telling_two_categroy, parent, false));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView must already have a GridLayoutManager when this adapter is attached;
        // any other manager fails this cast.
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                switch (type){
                    case TYPE_HEADER:
                    case TYPE_CATEGORY:
                        // With a span count of 4, these rows fill a whole line while category
                        // cells sit four to a row.
                        return 4;
                    default:
                        return 1;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if(position ==0){
            return TYPE_HEADER;
        }else{
            // List entries start at adapter position 1; position 3, for example, reads
            // items.get(2).
            return items.get(position-1).type;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(position==0){
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
            headerViewHolder.myCollectView.setOnClickListener(this::onCollectButtonClick);
            headerViewHolder.recentView.setOnClickListener(this::onRecentButtonClick);
        }else{
            TellingItem tellingItem = items.get(position-1);
            // The row kind is chosen from the holder class picked in onCreateViewHolder. Title
            // rows need a String in data and category rows need a TellingCatrgroy, or the cast
            // throws ClassCastException.
            if(holder instanceof CategoryViewHolder){
                CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
                String name = (String)tellingItem.data;
                viewHolder.titleView.setText(name);
            }else if(holder instanceof GroupViewHolder){
                GroupViewHolder viewHolder = (GroupViewHolder) holder;
                TellingCatrgroy item = (TellingCatrgroy) tellingItem.data;
                viewHolder.nameView.setText(item.categoryName);
                viewHolder.itemView.setOnClickListener(v -> onCategoryItemClick(item, v));
            }
        }
    }

    private void onCollectButtonClick(View v) {
        listener.onCollectClick();
    }

    private void onRecentButtonClick(View v) {
        listener.onRecentClick();
    }



    private void onCategoryItemClick(TellingCatrgroy category, View v) {
        listener.onCategoryClick(category);
    }


    @Override
    public int getItemCount() {
        // The header is always counted, so a null or empty list still shows one row.
        return items==null ? 1 : items.size()+1;
    }


    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView myCollectView;
        TextView recentView;

        HeaderViewHolder(View view) {
            super(view);
            myCollectView = view.findViewById(R.id.my_collect_tv);
            myCollectView.setText("\u6211\u7684\u8282\u76ee");
            recentView = view.findViewById(R.id.recently_listen_tv);
            AppUtils.setCompoundDrawable(myCollectView, R.drawable.vd_my_colect, 14, 2);
            AppUtils.setCompoundDrawable(recentView, R.drawable.vd_recently_play, 14, 2);
        }
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
        }
    }

    private static class GroupViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;

        GroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
        }
    }

    public static class TellingItem{
        /**
         * Use 2 for a section title whose data is a String; other values, apart from the header's
         * 1, give a category cell whose data is a TellingCatrgroy.
         */
        public int type;
        public Object data;

        public TellingItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public interface TellingListener{
        void onCollectClick();
        void onCategoryClick(TellingCatrgroy category);
        void onRecentClick();
    }
}
